/*
 * Hosts the map screen on tablets as a separate activity with no title bar. It adds a mapping
 * fragment for the template and module ids passed in the launching intent.
 */
package au.com.welvavan.evie.TabletUI;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import au.com.welvavan.evie.mapping.MappingFragment;
import au.com.welvavan.gkofy17.R;

public class TabletMappingActivity extends FragmentActivity {
    @SuppressLint("InlinedApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // This must be requested before setContentView, because window features can't change once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.fragment_holder);

        Intent intent = getIntent();

        // The intent must carry extras; a missing templateId or moduleId key reads as 0.
        Bundle extras = intent.getExtras();

        MappingFragment mf = new MappingFragment();
        mf.setModule(extras.getInt("templateId"), extras.getInt("moduleId"));

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fragment_holder, mf);
        ft.commit();
    }
}
