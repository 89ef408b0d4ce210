/*
 * Runs a vocabulary quiz. Word lines are loaded from an asset into selectword, then a random word
 * is shown with four translations (one correct) plus a fixed unsure option in a ListView. Each tap
 * goes through wordsubmit, which counts the answer and draws the next word. Once testingwordnum
 * reaches testingMode, wordsubmit calls wordeva, which scores the round, shows the score and
 * stores it as a high score and in a ten-entry log in SharedPreferences. The coin balance held by
 * the Domob wrapper decides whether a round has 10 or 30 words, and the buttons and the options
 * menu trigger the same actions.
 */
package cc.eva.englishwordtesting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.domob.android.ads.DomobAdView;

import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EnglishwordtestingActivity   extends  Activity {

	
	//单词库
	String[] selectword=new String[20000];
	/**
	 * Fields of the current question; getword overwrites all of them together.
	 */
	String wordEnglish="";
	String wordChinese="";
	String wordPhonetic="";
	String wordPhoneticChinese="";
	String wordanswer="";
	/**
	 * Number of lines loaded into selectword; random picks fall in 0 to totalwordnum-1.
	 */
	int totalwordnum=0;
	
	//测试量
	int testingwordnum=0;
	/**
	 * Unsure and wrong answers both go into testingnotoknum, and only that count feeds getscore.
	 */
	int testingoknum=0;
	int testingnotoknum=0;
	//单词选项（一个正确）
	String[] choices = new String[5];
	//帐户数据保存常量
	String prefName = "ENGLISH_PREF";
	/**
	 * The high score is stored under this key in prefName as a decimal string.
	 */
	String highScoreKey = "PREF_HIGH"; // 获取最高的键

	Domob domob=new Domob();
	
	RelativeLayout adcontainer ;//广告容器
	//多盟变量
	DomobAdView madview;//多盟广告
	/**
	 * Coins needed for a 30-word round; compared against domob.money in onCreate and in wordeva.
	 */
	int minMoney=500;//真实测试启动金币
	
	//计算得分
	int myScore=0;
	/**
	 * Also the divisor of 8100 in getscore: 10 costs 810 points per miss, and 30 costs 270.
	 */
	int testingMode=10;//选择10词测试还是30词测试
	/**
	 * Next free slot in selectword; getwordfromfile appends from here.
	 */
	int wordCount=0;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //多盟初始化
          domob.domobinit(this);
          domob.domobcheck();
        
        	// The layout must be set before the ad container is looked up and the banner is added
        	// to it.
        	setContentView(R.layout.main);
        	adcontainer=(RelativeLayout) findViewById(R.id.adcontainer);
        	domob.domobinline(this, adcontainer);
        
        //获取单词信息
        choices[4]="不确定（对于不确定的单词，请选择此项。）";
        
        // Must run before getword and getselectword, which index selectword using totalwordnum.
        this.totalwordnum=this.getwordfromfile("word/englishwordall.txt");
        
        this.getword();
        getselectword();
        //设置字体
        Typeface mFace = Typeface.createFromAsset(getAssets(),"font/segoeui.ttf");
        TextView tWord=(TextView)  findViewById(R.id.textViewWord);
        TextView tSound=(TextView)  findViewById(R.id.textView1);
        tWord.setTypeface(mFace);
        tSound.setTypeface(mFace);
        //显示单词
        tWord.setText(Html.fromHtml( "<b>"+wordEnglish));
        tSound.setText(Html.fromHtml( "<font color=gray>"+wordPhonetic  ));
        
        TextView tResult=(TextView)  findViewById(R.id.textViewResult1);
        tResult.setTypeface(mFace);
        tResult.setText(" Let's go！");
        tResult.setTextColor(Color.rgb(100, 255, 100));
        //显示进度
        TextView tProcess=(TextView)  findViewById(R.id.textViewResult2);
        // The mode is chosen from money as it stands now, which reflects only balance callbacks
        // that have already run.
        if(domob.money>=minMoney){
        	testingMode=30;
        }
        // At the start testingwordnum is 0, so this shows "1 of 10" or "1 of 30"; the first branch
        // caps the display at testingMode.
        if(testingwordnum>testingMode-1){
        	tProcess.setText(" "+testingMode+" of "+testingMode+"，请选择：");
        }else{
        	tProcess.setText(" "+(testingwordnum+1)+" of "+testingMode+"，请选择：");
        }
        
        
      //显示选择
        this.listview();
    }
    
    @Override
	public void onResume(){
	    // MobclickAgent timing starts here and stops in onPause, so the two calls stay paired.
	    super.onResume();
	  	   //友盟统计
	  	   MobclickAgent.onResume(this);//统计时长
	}
	
	@Override
	public void onPause(){
	    super.onPause();
	    	MobclickAgent.onPause(this);//统计时长
	}
     
    // 添加一个listview的函數
    private void listview(){
    	//显示listview
        ListView wList=(ListView)  findViewById(R.id.listViewWord);
        // A new adapter reads choices when rows are drawn, so rebuilding it after getselectword
        // shows the new options.
        ListAdapter adapter=new ListAdapter(this, R.layout.listview);
        wList.setAdapter(adapter);
        
        
        //添加点击事件
    	wList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
    		public void onItemClick(AdapterView<?> parent,View view,int position,long id){	  
    			
    			// Row 4 is the fixed unsure row; its long text is replaced by the short marker
    			// that wordsubmit compares against.
    			if(position==4){
    				wordanswer="不确定";
    			}else{
    				wordanswer=choices[position];
    			}
    			wordsubmit();
    		}
    		
    	});
    	
        //设置操作按钮
        Button button=(Button)  findViewById(R.id.button1);
        button.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v){
        		//重新开始测试
        		restart();
        	}
        });
        
        button=(Button)  findViewById(R.id.button2);
        button.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v){
        		//显示最高词汇量
        		highscore();
        	}
        });
        
        button=(Button)  findViewById(R.id.button3);
        button.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v){
        		//显示测试记录
        		showtestlog();
        	}
        });
        
        // Held in a final local so the anonymous listeners can pass the activity to Domob.
        final Context  activity=this;
  	 
        button=(Button)  findViewById(R.id.button4);
        button.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v){
        		//获取金币
        		domob.domobwall(activity);
        	}
        });
        
        button=(Button)  findViewById(R.id.button5);
        button.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v){
        		//显示金币数
        		domob.domobshow(activity);
        	}
        });
        

        button=(Button)  findViewById(R.id.button6);
        button.setOnClickListener(new View.OnClickListener(){
        	public void onClick(View v){
        		//关于
        		about();
        	}
        });
    }
    
   //随机产生问题
    private void getselectword(){
     	// Fills slots 0 to 3 with random translations, then overwrites one random slot among them
     	// with the correct one; slot 4 keeps the unsure text. If a random pick equals the correct
     	// translation, either copy is scored as right, because wordsubmit compares strings.
     	int wnum=(int)(Math.random()*4);
     	choices[0]=getwordchinese();
     	choices[1]=getwordchinese();
     	choices[2]=getwordchinese();
     	choices[3]=getwordchinese();
     	choices[wnum]=wordChinese;
    }
   
   
   /**
    * Clears the word display before the score dialog appears.
    */
   private void wordeva(){ 
	   TextView tWord=(TextView)  findViewById(R.id.textViewWord);
	   TextView tSound=(TextView)  findViewById(R.id.textView1);
   	tWord.setText("");
   	tSound.setText("");
    myScore=getscore();
    String posFunction="精准测试";
	   AlertDialog.Builder builder=new AlertDialog.Builder(this);
		   builder.setTitle("提示");
		   builder.setMessage("您的词汇量："+myScore);
		   // Below minMoney the dialog gets a second button for a 10-word round. The positive
		   // button starts a 30-word round when coins suffice; otherwise it shows payinfo and
		   // restarts at 10.
		   if(domob.money<minMoney){
			   posFunction="精准测试";
			   builder.setNegativeButton("普通测试", new DialogInterface.OnClickListener(){ 
		                public void onClick(DialogInterface dialog, int which) { 
                		 testingMode=10;
                		 restart();
		                } 
			           });
		   }

		   final Context activity=this;
		   builder.setPositiveButton(  posFunction, new DialogInterface.OnClickListener(){ 
				@Override 
		               public void onClick(DialogInterface dialog, int which) { 
		            	   if(domob.money>=minMoney){
		            		   testingMode=30;
		            		   restart();
		            	   }else{
		            		   domob.payinfo(activity,minMoney);
		            		   testingMode=10;
		            		   restart();
		            	   }

		               } 

		           });
       //显示结果弹出框         	
		   builder.show();
	   
   //存入最高分及每次测试记录
	   sethighscore(myScore);
	   // show does not block, so both stores run at once, before any button is chosen.
	   settestlog(myScore);
   }
   
	@Override
   public boolean onKeyDown(int keyCode,KeyEvent event){
     	// Back is intercepted and returns true, so the activity closes only through the confirm
     	// button; other keys go to the superclass.
     	if(keyCode==KeyEvent.KEYCODE_BACK){ 
    	     //返回键，确认是否退出
    		new AlertDialog.Builder(this)    
    	       
			.setMessage("是否退出？") 		 
			.setPositiveButton("确认", new DialogInterface.OnClickListener(){ 
			 public void onClick(DialogInterface dialog, int which) { 
				 finish();
			}
    		 })      

			 .setNegativeButton("取消", new DialogInterface.OnClickListener(){ 
				 public void onClick(DialogInterface dialog, int which) { 
						}
		           })

			 .show(); 
			return true;
       	}    	    	
   	return super.onKeyDown( keyCode, event); 
   }

   private void wordsubmit(){
    	//提交单词
    	testingwordnum++;
    	TextView tWord=(TextView)  findViewById(R.id.textViewWord);
        TextView tSound=(TextView)  findViewById(R.id.textView1);
        TextView tResult=(TextView)  findViewById(R.id.textViewResult1);
        TextView tProcess=(TextView)  findViewById(R.id.textViewResult2);
        // Built before getword replaces the current word, so the feedback names the word just
        // answered.
        String testword=wordEnglish+" "+wordPhoneticChinese;
        // The unsure marker is checked first and is counted with the wrong answers.
        if(wordanswer.equals("不确定")){
        	testingnotoknum++;
        	tResult.setText("不确定！"+testword);
        	tResult.setTextColor(Color.rgb(255, 255, 100));
        }else if(wordanswer.equals(wordChinese)){
        	testingoknum++;
        	tResult.setText("恭喜，答对了！"+testword);
        	tResult.setTextColor(Color.rgb(100, 255, 100));
        }else{
        	testingnotoknum++;
        	tResult.setText("糟糕，答错了！"+testword);
        	tResult.setTextColor(Color.rgb(255, 120, 120));
        }
        //关闭键盘
        keyhide();
        //获取显示word
        getword();
        getselectword();
        this.listview();
        
    	tWord.setText(Html.fromHtml( "<b>"+wordEnglish));
        tSound.setText(Html.fromHtml( "<font color=gray>"+wordPhonetic  ));
        // Example: in 10-word mode after the ninth answer, testingwordnum is 9 and the display
        // reads "10 of 10".
        if(testingwordnum>testingMode-1){
        	tProcess.setText(" "+testingMode+" of "+testingMode+"，请选择：");
        }else{
        	tProcess.setText(" "+(testingwordnum+1)+" of "+testingMode+"，请选择：");
        }
        
        
        // The tenth tap in 10-word mode makes testingwordnum 10 and triggers wordeva. A new word
        // has already been drawn by then, and wordeva clears it.
        if(testingwordnum>=testingMode){
        	wordeva();
        }
    }
    
    /**
     * Hides any soft keyboard attached to this window.
     */
    private void keyhide(){
    	//隐藏输入键盘
    	InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
    	imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
    	// IDs 1..6, titled like button1..button6.
    	int[] titles={R.string.restart,R.string.highscore,R.string.testlog,R.string.getcoins,R.string.coins,R.string.about};
    	// onOptionsItemSelected switches on these IDs, so the order of the array must match its
    	// cases.
    	for(int i=0;i<titles.length;i++){
    		menu.add(0,i+1,i+1,titles[i]);
    	}
    	return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        // Returning true lets the menu show with its items unchanged.
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item){
    	switch(item.getItemId()) {
		case 1:
			restart();//重启单词测试
			break;
		case 2:
			highscore();
			break;
		case 3:
			showtestlog();
			break;
		case 4:
	        domob.domobwall(this);
			break;
		case 5:
			domob.domobshow(this);
			break;
		case 6:
			about();
			break;		  
			default: break;
    	}
    	// Every selection is reported as handled, including IDs with no case.
    	return true;
    }
    
    /**
     * Keeps the last ten results in keys log0 to log9, with the newest at log0.
     */
    private void settestlog(int newScore){
    	SharedPreferences msp = getSharedPreferences("testlog", MODE_PRIVATE);
    	String[] mlog=new String[10];
    	for(int i=0;i<10;i++){
    		//获取历史记录
    		mlog[i]=msp.getString("log"+i, "");
    	}
		//写入记录
    	for(int i=0;i<9;i++){
    		// All ten values are read before this loop, so each shift writes an old value one key
    		// down; the old log9 is dropped.
    		msp.edit().putString("log"+(i+1), mlog[i]).commit();
    	}
    	//获取时间
		Date now = new Date(); 
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
		// An entry is a timestamp to the minute, four spaces, then the score.
		msp.edit().putString("log0",formatter.format(now)+"    "+newScore).commit();

    }
   
    /**
     * Keys never written read as empty strings and show as blank rows; tapping a row does nothing.
     */
    private void showtestlog(){
    	SharedPreferences msp = getSharedPreferences("testlog", MODE_PRIVATE);
    	String[] mlog=new String[10];
    	for(int i=0;i<10;i++){
    		//获取历史记录
    		mlog[i]=msp.getString("log"+i, "");
    	}
         
 		new AlertDialog.Builder(this)    
 	    .setTitle("最近10次测试记录") 
 	    .setItems( mlog, new DialogInterface.OnClickListener(){
 		     public void onClick(DialogInterface dialog, int which){
 		    	 
 		     }
 		   })

    	  .show();
    }
    
   /**
    * A missing key reads as an empty string and is shown as 0; otherwise the text comes from
    * sethighscore as an integer.
    */
   private void highscore(){
	   int mhighestscore=0;
       // 打开最高记录
       SharedPreferences settings = getSharedPreferences(prefName, MODE_PRIVATE);
       // 载入最高记录
       String mhigh = settings.getString(highScoreKey, "");
       if (!mhigh.equals("")){
           mhighestscore = Integer.parseInt(mhigh);
       }
       
		new AlertDialog.Builder(this)    
	    .setTitle("最高词汇量") 
	    .setMessage(""+mhighestscore) 		 
        .setPositiveButton("确认", new DialogInterface.OnClickListener(){ 
           public void onClick(DialogInterface dialog, int which) { 
          }
		   })  
        .show(); 
    	 
    }
   /**
    * Writes the larger of the stored and new scores, even when it is unchanged. Example: with 7000
    * stored and a new score of 6500, 7000 is written back.
    */
   private void sethighscore(int highScore){
           int highest = 0;
           // 打开最高记录
           SharedPreferences settings = getSharedPreferences(prefName, MODE_PRIVATE);
           // 载入最高记录
           String highText = settings.getString(highScoreKey, "");
           // 判断一下文本是不是为空
           if (!highText.equals("")) {
            // 转成整数
              highest = Integer.parseInt(highText);
           }
           // 判断是不是大于后来的分数
           if (highest < highScore) {
              highest = highScore;
           } 
           // 保存起来
           settings.edit().putString(highScoreKey, highest + "").commit();
       }
       
       /**
        * Reads the high score the same way highscore does, but returns it without a dialog.
        */
       private int gethighscore(){
           int highest = 0;
           // 打开最高记录
           SharedPreferences settings = getSharedPreferences(prefName, MODE_PRIVATE);
           // 载入最高记录
           String highText = settings.getString(highScoreKey, "");
           // 判断一下文本是不是为空
           if (!highText.equals("")) {
            // 转成整数
              highest = Integer.parseInt(highText);
           }
           return highest;
       }
       

	/**
	 * Resets the counters but keeps testingMode, which callers such as the wordeva buttons set
	 * before calling.
	 */
	public void restart(){
    	testingwordnum=0;
    	testingoknum=0;
    	testingnotoknum=0;
    	TextView tWord=(TextView)  findViewById(R.id.textViewWord);
        TextView tSound=(TextView)  findViewById(R.id.textView1);
    	this.getword();
    	getselectword();
    	this.listview();
    	tWord.setText(Html.fromHtml( "<b>"+wordEnglish));
        tSound.setText(Html.fromHtml( "<font color=gray>"+wordPhonetic  ));
        
        TextView tResult=(TextView)  findViewById(R.id.textViewResult1);
        tResult.setText(" Let's go！");
        tResult.setTextColor(Color.rgb(100, 255, 100));
        //显示进度
        TextView tProcess=(TextView)  findViewById(R.id.textViewResult2);
        if(testingwordnum>testingMode-1){
        	tProcess.setText(" "+testingMode+" of "+testingMode+"，请选择：");
        }else{
        	tProcess.setText(" "+(testingwordnum+1)+" of "+testingMode+"，请选择：");
        }
     
   }
   private void about(){
   	//获取软件版本信息
   	String versionName=getversion(this);
   	
    
	new AlertDialog.Builder(this)    
    .setTitle("关于") 
    .setMessage( android.text.Html.fromHtml(  getResources().getString(R.string.app_name)+"(V"+versionName+")")) 		 
    .setPositiveButton("确定", new DialogInterface.OnClickListener(){ 
       public void onClick(DialogInterface dialog, int which) { 
      }
	   })  
    .show(); 
   }
   
   
   
   
   
   /**
    * Returns an empty string if the package lookup throws or versionName is null or empty, so
    * about then shows "(V)".
    */
   private String getversion(Context context)
   {
       String versionName = "";
       try{
           PackageManager pm = context.getPackageManager();
           PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
           versionName = pi.versionName;
           if (versionName == null || versionName.length() <= 0)
           {
               return "";
           }
       }
       catch (Exception e)
       {
       }
       return versionName;
   }	
   
   //根据答错数计算词汇量
   private int getscore(){
       // Starts from a random 8000 to 8499 and subtracts testingnotoknum times 8100/testingMode
       // (integer division). Example: 3 misses in 10-word mode give 8000+r-2430. Ten misses give
       // 8000+r-8100, which is negative when r is below 100 and is clamped to 0.
       int score=(int)(Math.random()*500)+8000-testingnotoknum*(8100/testingMode);
       if(score<0){
           score=0;
       }
       return score;
   }
   
   /**
    * One row for each of choices, the fifth the unsure one, and getItem returns the position itself.
    */
   public class ListAdapter extends ArrayAdapter<Object>{
    	/**
    	 * Built without a backing list, so getCount, getItem and getView take everything from
    	 * choices.
    	 */
    	private Context mContext;
    	int mTextViewResourceID=0;
 
    	public ListAdapter(Context context,int textViewResourceId){
    		super(context,textViewResourceId);
    		mTextViewResourceID=textViewResourceId;
    		mContext=context;
    	}
    	 
    	public int getCount(){
    		return choices.length;
    	}
    	 
    	public boolean areAllItemsEnabled(){
    		return false;
    	}
    	 
    	public Object getItem(int position){
    		return position;
    	}
    	 
    	public long getItemId(int position){
    		return position;
    	}
    	
		   //测试
		   View.OnClickListener viewOnClick = new View.OnClickListener(){
				 @Override
				 public void onClick(View v) {
					 
				 }		 
		   };
    	
		public View getView( int position,View convertView,ViewGroup parent){

    				View view=LayoutInflater.from(mContext).inflate(  
    					       mTextViewResourceID, null);
    				//显示选项
    		        final TextView tWordList=(TextView) view.findViewById(R.id.textViewList);
    		        // position indexes choices directly: rows 0 to 3 are translations and row 4 is
    		        // the unsure text.
    		        tWordList.setText(choices[position]);
    		        	
        			return view;      		
       		}
    	
    	}
    
    

//获取单词
    private void getword(){
        // Each line must hold at least three '#'-separated fields: word, phonetic and translation.
        // wordPhoneticChinese joins the last two for the feedback line.
        int wnum=(int)(Math.random()*this.totalwordnum);
        String[] testingword=selectword[wnum].split("#");
        wordEnglish=testingword[0];//英语单词
        wordPhonetic=testingword[1];//音标
        wordChinese=testingword[2];//对应翻译
        wordPhoneticChinese=testingword[1]+" "+testingword[2];
    }
    
  //获取单词
    private String getwordchinese(){
        // Makes the same random pick as getword but returns only the translation; getselectword
        // uses it for the distractors.
        int wnum=(int)(Math.random()*this.totalwordnum);
        String[] testingword=selectword[wnum].split("#");
        return testingword[2];//对应翻译
    }
    
    //从文件读取单词
    private int getwordfromfile(final String fileName){
      	
      InputStreamReader  inputReader=null;
      try {
          
          // Reads the asset with the "unicode" charset name, one selectword entry per line,
          // appending from wordCount.
          inputReader= new InputStreamReader(getResources().getAssets().open(fileName),"unicode");

          BufferedReader bufReader = new BufferedReader( inputReader);

          int count=wordCount;
          String line="";
          while((line = bufReader.readLine()) != null){
              selectword[count]=line;
              count++;
          }
          wordCount=count;
        
      } catch (Exception e) {
          // If reading throws, wordCount is not updated, so lines already stored are not counted
          // and the earlier count is returned.
          e.printStackTrace();
      } finally {
          // Closing the reader also closes the underlying asset stream.
          try { if (inputReader!=null) inputReader.close(); } catch (Exception e) { }
      }
    
      return wordCount; 	
  }

    
}
