/*
 * Stand-in for Domob's banner view (an ad service that no registry serves). It fetches no ad:
 * it shows a plain placeholder banner, one solid bar with a word on it.
 */
package cn.domob.android.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class DomobAdView extends TextView {

    public DomobAdView(Context context, String publisherId, String adSize) {
        super(context);
        setText("广告");
        setGravity(Gravity.CENTER);
        setPadding(0, 12, 0, 12);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(255, 200, 0));
    }

    public void setKeyword(String keyword) {
    }

    public void setUserGender(String gender) {
    }

    public void setUserBirthdayStr(String birthday) {
    }

    public void setUserPostcode(String postcode) {
    }
}
