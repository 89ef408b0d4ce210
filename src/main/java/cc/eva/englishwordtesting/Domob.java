/*
 * Wraps a banner-ad and offer-wall SDK for the quiz activity. domobinit must run first, because it
 * creates the OManager that domobwall, domobconsume and domobcheck all call. The shared money
 * field holds the point balance from the latest successful check or consume callback. domobshow
 * and payinfo read that field to show the user's coins, and payinfo offers to open the offer wall
 * when a test needs more coins than are held.
 */
package cc.eva.englishwordtesting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.domob.android.ads.DomobAdView;
import cn.domob.data.OErrorInfo;
import cn.domob.data.OManager;

/**
 * 多盟的数据封装库
 */
public class Domob{
	/**
	 * Null until domobinit runs, so every method that uses it depends on that call having happened
	 * first.
	 */
	private OManager manager;

	/**
	 * Stays 0 until a success callback arrives; the failure callbacks leave it unchanged.
	 */
	int money=0;
	
  //获取广告
	protected void domobinline(Context context,RelativeLayout adcontainer){
    // 发布商ID和广告位置，必填参数
    String publisherID = "YOUR_PUBLISHER_ID";
    // 选择广告尺寸
    String adSize = "320x50";
    //创建广告视图示例
    DomobAdView mAdView = new DomobAdView(context, publisherID,adSize);
    //设置其它信息（可选），具体使用参见文档
    mAdView.setKeyword("game");				//应用自身所属分类
    mAdView.setUserGender("male");			//用户性别
    mAdView.setUserBirthdayStr("2000-08-08");//用户出生日期
    mAdView.setUserPostcode("123456");		//用户邮编

    // 将广告视图加入到根视图中
    adcontainer.addView(mAdView);
	}
	
  //初始化参数
  protected void domobinit(Context context) {
      // 传入发布商ID和密钥进行初始化
  	manager = new OManager(context, "YOUR_OFFER_PUBLISHER_ID", "");
      /*
       * 查询积分数
       */
      domobcheck();
  }
  
  //广告墙
   protected void domobwall(Context context) {
      // A failure to load the offer wall is caught here, so the user sees a hint to check the
      // network and tap again.
      try {
          // 请求获取Offer墙页面
          manager.loadOfferWall();
          toast(context, "正在进入获取金币页面，请稍后...");
      } catch (Exception e) {
          toast(context, "页面载入失败，请查看网络连接后重新点击获取金币。");
      }
  }
   
  //消费积分
   protected void domobconsume(int points) {
      // 设置同步消费积分的回调
      manager.setConsumeListener(new OManager.ConsumeListener() {
          @Override
          public void onConsumeSucess(int available, int consumed,
  				OManager.ConsumeStatus status) {
            	// Example: with 800 available and 300 consumed, the stored balance becomes 500.
            	money = available - consumed;
          }

          @Override
          public void onConsumeFailed(OErrorInfo error) {
          }
      });
      // 同步消费积分
      manager.consumePoints(points);
  }
   
  //查询积分
   protected void domobcheck() {
      // 设置同步积分的回调
      manager.setCheckPointsListener(new OManager.CheckPointsListener() {
          @Override
          public void onCheckPointsSucess(int available, int consumed) {
          	money = available - consumed;
          }
           @Override
          public void onCheckPointsFailed(OErrorInfo error) {
          }
      });
      // 同步点数
      manager.checkPoints();
  }
   
   protected void domobshow(Context context){
	   // The toast reads money as it stands just after the check request is sent; the callback
	   // updates the field whenever it runs.
	   domobcheck();
	   toast(context,"金币数=" + money);
   }
   
  // 弹出Toast显示数据
   private void toast(Context context,String str) {
      Toast.makeText(context, str, Toast.LENGTH_LONG).show();
  }

   
   /**
    * The negative button only dismisses the dialog; the positive button opens the offer wall
    * through domobwall with the same context.
    */
   protected void payinfo(final Context context,int minmoney){
   	//提示如果金币不足，获取金币
	   new AlertDialog.Builder(context)    
	   .setTitle("提示") 
	   .setMessage( android.text.Html.fromHtml("当前的金币值为"+money+"，精准词汇量测试需"+minmoney+"金币，立刻获取金币。"))
	   .setNegativeButton("取消", new DialogInterface.OnClickListener(){ 
                public void onClick(DialogInterface dialog, int which) { 
                		            	
                } 
	           })                
	    .setPositiveButton("获取金币", new DialogInterface.OnClickListener(){ 

	               @Override 
	               public void onClick(DialogInterface dialog, int which) { 
	            	   domobwall(context);
	               } 

	           }).show(); 
   }
}
