/*
 * Drives the questionnaire screen from start to finish against a freshly reset back end, with a
 * user already logged in. At each step it lays out that step's grid, taps one item and presses the
 * bottom button to move on. On the age and style steps it first presses the button with nothing
 * chosen and checks the toast. The brand step's list is fetched for the chosen style, and the last
 * press must close the screen, open the main screen and store status "1". The helpers grid, choose
 * and next all read the naire field, so it has to be set before any of them runs.
 */
package com.ixnotix.android.qcgjl.ui;

import static com.ixnotix.android.qcgjl.ui.Screens.layOut;
import static com.ixnotix.android.qcgjl.ui.Screens.opened;
import static com.ixnotix.android.qcgjl.ui.Screens.texts;
import static com.ixnotix.android.qcgjl.ui.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.ixnotix.android.qcgjl.file.util.UserUtil;
import com.ixnotix.android.qcgjl.ui.activity.MainActivity;
import com.ixnotix.android.qcgjl.ui.activity.QuestionNaireActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The questionnaire (nothing in the app opens it: from its manifest entry): four questions, then the answers are sent. */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest {
    /**
     * Built after the login, once per test; every helper acts on it.
     */
    private QuestionNaireActivity naire;

    @Test
    public void theFourAnswersAreAskedInTurnAndSentThenTheMainScreenOpens() {
        // Must run first: it resets the server and clears the statics left by earlier tests, so
        // the login and the questionnaire's requests start from the seed.
        Screens.backend();
        Screens.logIn(Screens.mainScreen());
        naire = Robolectric.buildActivity(QuestionNaireActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), QuestionNaireActivity.class)).setup().get();
        GridView ages = grid(R.id.age_grid);
        // The age items arrive from a request; waiting for all four means the toast below comes
        // from pressing next with no choice made, not from an empty grid.
        until(() -> ages.getAdapter().getCount() == 4);
        next();
        assertEquals("请至少选择一个年龄段！", ShadowToast.getTextOfLatestToast());

        // Taps the view with id question_content inside the second age item (position 1).
        choose(ages, 1, R.id.question_content);
        next();
        GridView prices = grid(R.id.price_grid);
        choose(prices, 2, R.id.question_content);
        next();
        GridView styles = grid(R.id.style_grid);
        // No wait here, unlike the age and brand grids: the nine styles are already there once the
        // step is shown.
        assertEquals(9, styles.getAdapter().getCount());
        next();
        assertEquals("请至少选择一个风格!", ShadowToast.getTextOfLatestToast());
        choose(styles, 2, R.id.type_select); // Sport
        next();
        // seed: seven brands wear the Sport style
        GridView brands = grid(R.id.brand_grid);
        // The brands are requested only after a style is chosen, so the test waits until the seven
        // Sport brands are in the adapter.
        until(() -> brands.getAdapter().getCount() == 7);
        assertTrue(texts(layOut(brands)).contains("Aurora"));
        choose(brands, 0, R.id.brand_select);
        next();
        // Finishing is checked first; opened then takes the intent the questionnaire started and
        // requires it to name MainActivity.
        until(naire::isFinishing);
        opened(naire, MainActivity.class);
        // The status is read from the user's stored preferences, so this shows that the sent
        // answers changed what the app keeps.
        assertEquals("1", new UserUtil(naire).getUtil().getString("status"));
    }

    /**
     * Lays out the whole window first, because the step just shown has not been measured yet and
     * its grid would have no child views to tap.
     */
    private GridView grid(int id) {
        layOut(naire.getWindow().getDecorView());
        return (GridView) naire.findViewById(id);
    }

    /**
     * getChildAt counts the child views that are laid out, not adapter positions. They match here
     * only because layOut gives the grid a very tall area, so it shows everything from its first
     * item.
     */
    private void choose(GridView grid, int position, int tapped) {
        layOut(grid);
        grid.getChildAt(position).findViewById(tapped).performClick();
    }

    /**
     * The same bottom button moves to the next step and, on the last step, sends the answers.
     */
    private void next() {
        naire.findViewById(R.id.btn_bottom).performClick();
    }
}
