/*
 * Launches the word-testing activity in Robolectric and plays it interactively from standard
 * input. main runs this class's single test method through JUnitCore, prints the trace of each
 * failure, and exits with 0 on success or 1 otherwise. run() reads lines until input ends and
 * echoes each one. command() splits the line into a name and a trailing number and acts on the
 * activity or on the dialog showing before the command. run() then idles the main looper, and
 * show() prints the screen, any showing dialog and any new toast.
 */
package cc.eva.englishwordtesting;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start, not a test: launches the manifest's launcher activity in Robolectric, the Android
 * host here, and takes typed commands from standard input, one a line, until it ends:
 * tN taps row N of the choice list, b1..b6 press a button, mN picks options-menu item N,
 * back presses Back, pos and neg press a showing dialog's buttons, iN picks its item N.
 * After the launch and after each command it prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private EnglishwordtestingActivity activity;
    /**
     * Counts the toasts already printed. show() prints only the latest toast, and only when the
     * count has grown, so each new toast appears once.
     */
    private int toasts;

    public static void main(String[] args) {
        // Going through JUnitCore, rather than calling run() directly, is what lets
        // RobolectricTestRunner set up the Android environment. An exception during launch or
        // reading counts as a failure and gives exit code 1.
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("cc.eva.englishwordtesting");
        activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(EnglishwordtestingActivity.class), launch).setup().get();
        show();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Blank lines are skipped with no output, and the loop ends only at end of input.
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            // A RuntimeException from a command, such as a missing row or dialog or an oversized
            // number, is printed and the loop goes on. An IOException from reading ends the run as
            // a failure.
            try {
                command(line);
            } catch (RuntimeException e) {
                System.out.println("(not done: " + e + ")");
            }
            // Flushes work posted to the main looper, so show() prints the state after the
            // command.
            shadowOf(Looper.getMainLooper()).idle();
            show();
        }
    }

    private void command(String line) {
        // Splits off trailing digits: "t3" gives name "t" and n 3, and "back" gives n 0. A bare
        // "3" leaves an empty name and reaches the default branch.
        String name = line.replaceAll("[0-9]+$", "");
        int n = name.length() < line.length() ? Integer.parseInt(line.substring(name.length())) : 0;
        // Taken before the switch, so pos, neg and i act on the dialog that was showing when the
        // command arrived.
        AlertDialog dialog = showingDialog();
        switch (name) {
            case "t":
                ListView list = activity.findViewById(R.id.listViewWord);
                // Rows are numbered from 1, so t1 clicks position 0.
                if (n < 1 || n > list.getAdapter().getCount()) {
                    throw new IllegalArgumentException("the list has no row " + n);
                }
                list.performItemClick(null, n - 1, n - 1);
                break;
            case "b":
                int[] buttons = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6};
                // A number outside 1 to 6 indexes past the array and throws, which run() reports
                // as not done.
                activity.findViewById(buttons[n - 1]).performClick();
                break;
            case "m":
                // n is looked up as the menu item's id, not its position.
                MenuItem item = shadowOf(activity).getOptionsMenu().findItem(n);
                activity.onOptionsItemSelected(item);
                break;
            case "back":
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                break;
            case "pos":
                Objects.requireNonNull(dialog, "no dialog is showing");
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                break;
            case "neg":
                Objects.requireNonNull(dialog, "no dialog is showing");
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
                break;
            case "i":
                Objects.requireNonNull(dialog, "no dialog is showing");
                // clickOnItem takes a zero-based position, hence n - 1.
                shadowOf(dialog).clickOnItem(n - 1);
                break;
            default:
                System.out.println("(unknown command; use tN, b1..b6, mN, back, pos, neg, iN)");
        }
    }

    private AlertDialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a showing AlertDialog counts. A dismissed or non-alert latest dialog gives null, so
        // pos, neg and i fail with the message "no dialog is showing".
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    private void show() {
        // Once the activity is finishing, for example after back and then pos, its views are no
        // longer printed.
        if (activity.isFinishing()) {
            System.out.println("[the activity has finished]");
            return;
        }
        System.out.println("word:     " + text(R.id.textViewWord));
        System.out.println("phonetic: " + text(R.id.textView1));
        System.out.println("result:   " + text(R.id.textViewResult1));
        System.out.println("progress: " + text(R.id.textViewResult2));
        ListView list = activity.findViewById(R.id.listViewWord);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView row = (TextView) list.getAdapter().getView(i, null, list);
            System.out.println("  t" + (i + 1) + ". " + row.getText());
        }
        AlertDialog dialog = showingDialog();
        if (dialog != null) {
            ShadowAlertDialog shadow = shadowOf(dialog);
            System.out.println("[dialog] title: " + shadow.getTitle());
            System.out.println("[dialog] message: " + shadow.getMessage());
            ListView items = dialog.getListView();
            // A dialog without a list returns null here, and the check in the loop condition then
            // skips the item listing.
            for (int i = 0; items != null && i < items.getAdapter().getCount(); i++) {
                System.out.println("[dialog]   i" + (i + 1) + ". " + items.getAdapter().getItem(i));
            }
            label("pos", dialog.getButton(AlertDialog.BUTTON_POSITIVE));
            label("neg", dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println();
    }

    private void label(String command, Button button) {
        // Absent or hidden buttons, such as a gone negative button, are left out, so only buttons
        // that can be pressed are listed.
        if (button != null && button.getVisibility() == Button.VISIBLE) {
            System.out.println("[dialog] " + command + ": " + button.getText());
        }
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
