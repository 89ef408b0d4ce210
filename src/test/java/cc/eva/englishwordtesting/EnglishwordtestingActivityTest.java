package cc.eva.englishwordtesting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.domob.android.ads.DomobAdView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EnglishwordtestingActivityTest {

    private EnglishwordtestingActivity activity;

    /** Starts the activity that the manifest names as the launcher. */
    private void launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("cc.eva.englishwordtesting");
        activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(EnglishwordtestingActivity.class), intent).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private List<String> rows() {
        ListView list = activity.findViewById(R.id.listViewWord);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(((TextView) adapter.getView(i, null, list)).getText().toString());
        }
        return rows;
    }

    /** Taps a row that the list shows. */
    private void tap(int row) {
        ListView list = activity.findViewById(R.id.listViewWord);
        assertTrue(row < list.getAdapter().getCount());
        list.performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapRight() {
        tap(rows().indexOf(activity.wordChinese));
    }

    private AlertDialog dialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String message() {
        return shadowOf(dialog()).getMessage().toString();
    }

    private String stored(String file, String key) {
        return activity.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    @Test
    public void launchShowsAWordFromTheListAndItsChoices() throws Exception {
        launch();
        String word = text(R.id.textViewWord);
        String line = null;
        for (int i = 0; i < activity.totalwordnum; i++) {
            if (activity.selectword[i].startsWith(word + "#")) {
                line = activity.selectword[i];
            }
        }
        String[] fields = line.split("#");
        assertEquals(fields[1], text(R.id.textView1));
        assertEquals(" Let's go！", text(R.id.textViewResult1));
        assertEquals(" 1 of 10，请选择：", text(R.id.textViewResult2));
        assertTrue(rows().contains(fields[2]));
        RelativeLayout adcontainer = activity.findViewById(R.id.adcontainer);
        assertEquals(1, adcontainer.getChildCount());
        assertTrue(adcontainer.getChildAt(0) instanceof DomobAdView);
    }

    @Test
    public void answerSaysRightOrWrongForTheAnsweredWordAndMovesOn() throws Exception {
        launch();
        String answered = text(R.id.textViewWord) + " " + text(R.id.textView1) + " " + activity.wordChinese;
        tapRight();
        assertEquals("恭喜，答对了！" + answered, text(R.id.textViewResult1));
        assertEquals(" 2 of 10，请选择：", text(R.id.textViewResult2));
        answered = text(R.id.textViewWord) + " " + text(R.id.textView1) + " " + activity.wordChinese;
        int wrong = 0;
        while (rows().get(wrong).equals(activity.wordChinese)) {
            wrong++;
        }
        tap(wrong);
        assertEquals("糟糕，答错了！" + answered, text(R.id.textViewResult1));
        assertEquals(" 3 of 10，请选择：", text(R.id.textViewResult2));
    }

    @Test
    public void unsureRowCountsAsMissed() throws Exception {
        launch();
        String word = text(R.id.textViewWord);
        assertEquals(5, rows().size());
        assertEquals("不确定（对于不确定的单词，请选择此项。）", rows().get(4));
        tap(4);
        assertTrue(text(R.id.textViewResult1).startsWith("不确定！" + word + " "));
        assertEquals(1, activity.testingnotoknum);
        assertEquals(0, activity.testingoknum);
    }

    @Test
    public void tenAnswersEndTheRoundAndStoreTheScore() throws Exception {
        launch();
        for (int i = 0; i < 10; i++) {
            tap(0);
        }
        String score = message().replace("您的词汇量：", "");
        assertEquals("提示", shadowOf(dialog()).getTitle());
        assertEquals(score, stored("ENGLISH_PREF", "PREF_HIGH"));
        assertTrue(stored("testlog", "log0").endsWith("    " + score));
    }

    @Test
    public void optionsMenuHoldsTheSixActions() throws Exception {
        launch();
        Menu menu = shadowOf(activity).getOptionsMenu();
        String[] titles = {"重新开始", "最高词汇量", "测试记录", "获取金币", "金币数", "关于"};
        assertEquals(6, menu.size());
        for (int id = 1; id <= 6; id++) {
            assertEquals(titles[id - 1], menu.findItem(id).getTitle().toString());
        }
        activity.onOptionsItemSelected(menu.findItem(3));
        assertEquals("最近10次测试记录", shadowOf(dialog()).getTitle());
    }
}
