/*
 * Shows the agent-rating screen and keeps the chosen score, resolution and comment box in public
 * fields that its listener classes read. ValuationSubmitClickListener builds a type 53 request
 * from score, resolution and commentEdit, and ValuationHideKeyboardListener uses
 * inputMethodManager to hide the keyboard. Both fields are set in onCreate before the defaults are
 * painted. The only on-screen sign of a choice is text color, which selectScore and
 * selectResolution repaint for every view on each call.
 */
package cn.xiaoneng.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.chat.ui.R;

/** Rates the agent: a score of 1 to 5, whether the problem is solved (10/20/30), a comment. */
public class ValuationActivity extends Activity {
    /**
     * Index i stands for score i + 1, so selectScore depends on this order running from 1 to 5.
     */
    private static final int[] SCORE_IDS = {R.id.xn_score_1, R.id.xn_score_2, R.id.xn_score_3, R.id.xn_score_4,
        R.id.xn_score_5};
    /**
     * Index i stands for resolution (i + 1) * 10: solved 10, solving 20, unsolved 30.
     */
    private static final int[] RESOLUTION_IDS = {R.id.xn_solved, R.id.xn_solving, R.id.xn_unsolved};
    public InputMethodManager inputMethodManager;
    /**
     * The defaults, 5 and 10, open the screen with all five scores marked and "solved" chosen.
     */
    public int score = 5;
    public int resolution = 10;
    public EditText commentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xn_activity_valuation);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        findViewById(R.id.rl_valu).setOnTouchListener(new ValuationHideKeyboardListener(this));
        findViewById(R.id.xn_valuation_close).setOnClickListener(new ValuationCloseClickListener(this));
        findViewById(R.id.xn_valuation_submit).setOnClickListener(new ValuationSubmitClickListener(this));
        findViewById(R.id.xn_score_5).setOnClickListener(new ScoreFiveClickListener(this));
        findViewById(R.id.xn_score_4).setOnClickListener(new ScoreFourClickListener(this));
        findViewById(R.id.xn_score_3).setOnClickListener(new ScoreThreeClickListener(this));
        findViewById(R.id.xn_score_2).setOnClickListener(new ScoreTwoClickListener(this));
        findViewById(R.id.xn_score_1).setOnClickListener(new ScoreOneClickListener(this));
        findViewById(R.id.xn_solved).setOnClickListener(new SolvedClickListener(this));
        findViewById(R.id.xn_solving).setOnClickListener(new SolvingClickListener(this));
        findViewById(R.id.xn_unsolved).setOnClickListener(new UnsolvedClickListener(this));
        commentEdit = (EditText) findViewById(R.id.xn_valuation_comment);
        // Painting the defaults here makes the screen match the fields before any tap.
        selectScore(score);
        selectResolution(resolution);
    }

    /** Marks the chosen score and the ones below it. */
    public void selectScore(int value) {
        // For value 3, indices 0 to 2 turn red and 3 to 4 gray; 0 or less leaves all gray, and
        // more than 5 turns all red.
        for (int i = 0; i < SCORE_IDS.length; i++) {
            ((TextView) findViewById(SCORE_IDS[i])).setTextColor(i < value ? Color.RED : Color.GRAY);
        }
    }

    public void selectResolution(int value) {
        // Only 10, 20 or 30 turns one view red (20 marks index 1); any other value leaves all
        // three gray.
        for (int i = 0; i < RESOLUTION_IDS.length; i++) {
            ((TextView) findViewById(RESOLUTION_IDS[i])).setTextColor((i + 1) * 10 == value ? Color.RED : Color.GRAY);
        }
    }
}
