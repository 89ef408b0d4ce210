package cc.eva.englishwordtesting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
    }
}
