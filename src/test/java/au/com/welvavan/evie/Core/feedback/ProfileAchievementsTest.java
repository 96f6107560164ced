package au.com.welvavan.evie.Core.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import au.com.welvavan.evie.Core.LookupManager;
import au.com.welvavan.evie.PhoneUI.PhoneMain;
import au.com.welvavan.evie.TestServer;
import au.com.welvavan.evie.Views.AchievementViewHolder;
import au.com.welvavan.gkofy17.R;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileAchievementsTest {

    @Test
    public void myProfileShowsMyPlacePointsAndAchievementTabs() {
        PhoneMain host = ProfilePageTest.host(false);
        TestServer.signIn(host, "ada@tidewater.example", "tide");
        LookupManager.open(host, 71, 1);
        shadowOf(Looper.getMainLooper()).idle();
        HomeMenuFragmentTest.tap((HomeMenuFragment) host.getSupportFragmentManager().findFragmentById(R.id.fragment_holder), "My profile");
        ProfilePage mine = (ProfilePage) host.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
        TestServer.waitUntil(() -> mine.achievementsList != null);
        List<String> texts = HomeMenuFragmentTest.texts(mine.getView());
        assertTrue(texts.toString(), texts.containsAll(List.of("2nd", "1,250", "1/2")));

        // one tab for the one achievement earned, then the closing spacer
        RecyclerView.Adapter tabs = mine.achievementsList.getAdapter();
        assertEquals(2, tabs.getItemCount());
        assertEquals(1, tabs.getItemViewType(1));
        AchievementViewHolder tab = (AchievementViewHolder) tabs.onCreateViewHolder(mine.achievementsList, 0);
        Drawable blank = tab.imageView.getDrawable();
        tabs.onBindViewHolder(tab, 0);
        assertEquals("First Word", tab.nameView.getText().toString());
        // its image from the server
        TestServer.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return tab.imageView.getDrawable() != null && tab.imageView.getDrawable() != blank;
        });
    }
}
