package com.company.seektrain;

import android.app.Activity;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.company.seektrain.bean.Children;

import static org.junit.Assert.fail;

/** What the account tests share: the tag pickers. */
public abstract class AccountTestCase extends AppTestCase {

    /** Taps the tag of that name in a tag picker (SignupActivity3, AddSkillActivtiy), once its tags came. */
    void tapTag(Activity picker, String name) {
        // The tags arrive from the server, so the method waits until at least one group has been
        // added.
        LinearLayout groups = picker.findViewById(R.id.siklls_ll);
        waitFor(() -> groups.getChildCount() > 0);
        for (int g = 0; g < groups.getChildCount(); g++) {
            GridView grid = groups.getChildAt(g).findViewById(R.id.signup_gridview);
            // Searches the groups in order and taps the first tag with that name. It fails the
            // test when no group has it.
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (((Children) grid.getAdapter().getItem(i)).getName().equals(name)) {
                    grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                    return;
                }
            }
        }
        fail("no tag " + name);
    }
}
