/*
 * Drives the word-testing activity under Robolectric through its real widgets, dialogs, options
 * menu and shared preferences, and checks what each action shows and stores. Each test first calls
 * launch(), then acts through small helpers: tap and miss click rows of the choice list, and press
 * and click press dialog and screen buttons. Each of those helpers idles the main looper so that
 * posted work finishes before the next assertion. The dialog readers all go through dialog(),
 * which requires the latest dialog to be showing. The coin balance lives in OManager's static
 * fields, so unpaid() clears it before every test, and tests that need coins set it before
 * launching.
 */
package cc.eva.englishwordtesting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.domob.android.ads.DomobAdView;
import cn.domob.data.OManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EnglishwordtestingActivityTest {

    /**
     * The activity under test, set by launch(). The helpers read its views and public fields, so
     * each test must call launch() before using them.
     */
    private EnglishwordtestingActivity activity;

    /**
     * Runs before each test. OManager keeps its points in static fields shared by every instance,
     * so without this reset a balance set by one test, such as 500, would carry into the next and
     * change the round length.
     */
    @Before
    public void unpaid() {
        OManager.setPoints(0, 0);
    }

    /** Starts the activity that the manifest names as the launcher. */
    private void launch() throws Exception {
        // Resolving the launch intent makes the test depend on the manifest declaring a launcher
        // for this package; without one, intent is null and getComponent throws. asSubclass
        // requires the launcher class to be EnglishwordtestingActivity or a subclass of it.
        // setup() creates, starts and resumes the activity, so its views and options menu exist
        // when it returns.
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
        // Builds each row's view from the adapter, with no recycled view, and takes its text; the
        // cast requires every row view to be a TextView.
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(((TextView) adapter.getView(i, null, list)).getText().toString());
        }
        return rows;
    }

    /** Taps a row that the list shows. */
    private void tap(int row) {
        ListView list = activity.findViewById(R.id.listViewWord);
        // A row index past the last row fails here as an assertion, before any click is attempted.
        assertTrue(row < list.getAdapter().getCount());
        // Clicks with a null view and an id equal to the position. The idle then runs anything the
        // item-click handler posted to the main looper.
        list.performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the given number of words as unsure. */
    private void miss(int words) {
        for (int i = 0; i < words; i++) {
            // Row 4 is the fifth and last row, the unsure choice that unsureRowCountsAsMissed
            // checks. Each call therefore answers one word and moves the round on by one.
            tap(4);
        }
    }

    private void tapRight() {
        // Taps the first row whose text equals the activity's current correct meaning,
        // wordChinese.
        tap(rows().indexOf(activity.wordChinese));
    }

    private AlertDialog dialog() {
        // getLatestDialog gives the most recently created dialog, and the cast requires it to be
        // an AlertDialog. The isShowing check makes a dismissed earlier dialog fail the test
        // rather than be read.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int button) {
        activity.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String title() {
        return shadowOf(dialog()).getTitle().toString();
    }

    private String button(int button) {
        return dialog().getButton(button).getText().toString();
    }

    private List<String> items() {
        ListAdapter adapter = dialog().getListView().getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i).toString());
        }
        return items;
    }

    private int score() {
        // Strips the message prefix and parses what is left, so any other text in the message
        // makes parseInt throw NumberFormatException.
        return Integer.parseInt(message().replace("您的词汇量：", ""));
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
        // Finds the word-list line that starts with the shown word followed by '#'. Fields are
        // '#'-separated, with the phonetic in field 1 and the meaning in field 2, as the
        // assertions below check. If no line matches, line stays null and split throws.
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
        // Captures word, phonetic and meaning before answering, because an answer replaces them
        // with the next word while the result line must name the word that was answered.
        String answered = text(R.id.textViewWord) + " " + text(R.id.textView1) + " " + activity.wordChinese;
        tapRight();
        assertEquals("恭喜，答对了！" + answered, text(R.id.textViewResult1));
        assertEquals(" 2 of 10，请选择：", text(R.id.textViewResult2));
        answered = text(R.id.textViewWord) + " " + text(R.id.textView1) + " " + activity.wordChinese;
        int wrong = 0;
        // Skips rows equal to the correct meaning to reach a wrong choice; when the correct
        // meaning sits at row 0, row 1 is tapped.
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
        // Tapping row 0 ten times answers every word whether right or wrong. With a balance of 0 a
        // round is ten words, so the tenth tap ends it.
        for (int i = 0; i < 10; i++) {
            tap(0);
        }
        String score = message().replace("您的词汇量：", "");
        assertEquals("提示", title());
        // No high score is stored before this round, so its score becomes the high score. The
        // newest log entry ends with four spaces and the score.
        assertEquals(score, stored("ENGLISH_PREF", "PREF_HIGH"));
        assertTrue(stored("testlog", "log0").endsWith("    " + score));
    }

    @Test
    public void optionsMenuHoldsTheSixActions() throws Exception {
        launch();
        Menu menu = shadowOf(activity).getOptionsMenu();
        String[] titles = {"重新开始", "最高词汇量", "测试记录", "获取金币", "金币数", "关于"};
        assertEquals(6, menu.size());
        // Menu item ids run from 1 to 6 in the order of the titles; item 3 opens the test-log
        // dialog.
        for (int id = 1; id <= 6; id++) {
            assertEquals(titles[id - 1], menu.findItem(id).getTitle().toString());
        }
        activity.onOptionsItemSelected(menu.findItem(3));
        assertEquals("最近10次测试记录", title());
    }

    @Test
    public void roundEndBelow500CoinsOffersBothTestsAndTheCoinPrompt() throws Exception {
        launch();
        miss(10);
        assertEquals("普通测试", button(AlertDialog.BUTTON_NEGATIVE));
        assertEquals("精准测试", button(AlertDialog.BUTTON_POSITIVE));
        // Choosing the precise test with 0 coins shows a coin prompt, and a fresh ten-word round
        // has already started behind it. The prompt's positive button then shows the toast for
        // entering the coin page.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("提示", title());
        assertEquals("当前的金币值为0，精准词汇量测试需500金币，立刻获取金币。", message());
        assertEquals("取消", button(AlertDialog.BUTTON_NEGATIVE));
        assertEquals(" Let's go！", text(R.id.textViewResult1));
        assertEquals(" 1 of 10，请选择：", text(R.id.textViewResult2));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("正在进入获取金币页面，请稍后...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void with500CoinsRoundsHave30WordsAndOnlyThePreciseTest() throws Exception {
        // Sets 500 points earned and none consumed before launch, so the activity reads this
        // balance at start and its rounds have 30 words.
        OManager.setPoints(500, 0);
        launch();
        assertEquals(" 1 of 30，请选择：", text(R.id.textViewResult2));
        miss(29);
        // After 29 answers no dialog may be showing, which proves the round does not end at ten
        // words when coins suffice.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        miss(1);
        // With enough coins the normal-test button is hidden. Pressing the precise test must
        // dismiss the dialog and start a new 30-word round.
        assertEquals(View.GONE, dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        assertEquals("精准测试", button(AlertDialog.BUTTON_POSITIVE));
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(" 1 of 30，请选择：", text(R.id.textViewResult2));
    }

    @Test
    public void allMissedScoresNeverBelowZero() throws Exception {
        launch();
        // The estimate is random: 20 rounds all but surely draw one below zero before the clamp.
        for (int round = 0; round < 20; round++) {
            miss(10);
            int score = score();
            // An all-missed round must score from 0 up to, but not including, 400. The negative
            // button starts a new ten-word round for the next pass.
            assertTrue(score >= 0 && score < 400);
            press(AlertDialog.BUTTON_NEGATIVE);
            assertEquals(" 1 of 10，请选择：", text(R.id.textViewResult2));
        }
    }

    @Test
    public void highScoreIsZeroUntilARoundThenKeepsTheLarger() throws Exception {
        launch();
        // Before any round, button2's high-score dialog shows 0.
        click(R.id.button2);
        assertEquals("最高词汇量", title());
        assertEquals("0", message());
        press(AlertDialog.BUTTON_POSITIVE);
        for (int i = 0; i < 10; i++) {
            tapRight();
        }
        // A perfect round sets best. The all-missed round after it must score less, and the stored
        // high score must still equal best, so a lower score does not overwrite a higher one.
        int best = score();
        press(AlertDialog.BUTTON_NEGATIVE);
        miss(10);
        assertTrue(score() < best);
        press(AlertDialog.BUTTON_NEGATIVE);
        click(R.id.button2);
        assertEquals("" + best, message());
    }

    @Test
    public void testLogKeepsTheLastTenNewestFirst() throws Exception {
        launch();
        click(R.id.button3);
        assertEquals("最近10次测试记录", title());
        // Before any round the log dialog lists ten empty entries.
        assertEquals(Collections.nCopies(10, ""), items());
        // Seeds log0 to log9 with old0 to old9, written synchronously by commit. After one round
        // the new entry must be log0, each old entry must move down one place, and old9 must drop
        // off the end.
        SharedPreferences.Editor log = activity.getSharedPreferences("testlog", Context.MODE_PRIVATE).edit();
        for (int i = 0; i < 10; i++) {
            log.putString("log" + i, "old" + i);
        }
        log.commit();
        miss(10);
        int score = score();
        click(R.id.button3);
        List<String> items = items();
        assertEquals(10, items.size());
        // The new entry is a date as yyyy-MM-dd, a space, the time as HH:mm, four spaces and the
        // score.
        assertTrue(items.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d    " + score));
        for (int i = 1; i < 10; i++) {
            assertEquals("old" + (i - 1), items.get(i));
        }
    }

    @Test
    public void restartResetsTheRound() throws Exception {
        launch();
        // One missed answer sets testingnotoknum to 1. The restart on button1 must zero it and
        // restore the opening texts.
        miss(1);
        click(R.id.button1);
        assertEquals(" Let's go！", text(R.id.textViewResult1));
        assertEquals(" 1 of 10，请选择：", text(R.id.textViewResult2));
        assertEquals(0, activity.testingnotoknum);
    }

    @Test
    public void getCoinsOpensTheOfferWall() throws Exception {
        launch();
        click(R.id.button4);
        assertEquals("正在进入获取金币页面，请稍后...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void coinsChecksTheBalanceAgain() throws Exception {
        launch();
        // Changes the points after launch, so the toast must come from a fresh checkPoints: 120
        // earned less 20 consumed gives 100.
        OManager.setPoints(120, 20);
        click(R.id.button5);
        assertEquals("金币数=100", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsTheNameAndVersion() throws Exception {
        launch();
        click(R.id.button6);
        assertEquals("关于", title());
        assertEquals("英语词汇量测试(V1.0)", message());
    }

    @Test
    public void backAsksBeforeFinishing() throws Exception {
        launch();
        // A Back key-down must ask for confirmation. The negative button keeps the activity
        // running and the positive button finishes it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("是否退出？", message());
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void spendingCoinsLeavesTheBalanceLessWhatWasSpent() throws Exception {
        // 800 earned less 300 spent leaves 500. The value can be read right after the call because
        // OManager answers its consume listener at once, on the caller's thread.
        OManager.setPoints(800, 0);
        launch();
        activity.domob.domobconsume(300);
        assertEquals(500, activity.domob.money);
    }
}
