package com.melneren.hyt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {

    @Before
    public void server() {
        Jobs.startServer();
    }

    @Test
    public void collectionGridHoldsThatCollectionsWatchesOnly() {
        CollectionsDetailActivity activity = Robolectric.buildActivity(CollectionsDetailActivity.class,
                Jobs.intent(RuntimeEnvironment.getApplication(), CollectionsDetailActivity.class, "COLLECTION_NAME", "h1")).setup().get();
        GridView grid = activity.findViewById(R.id.gridCollection);
        Jobs.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        ListAdapter adapter = grid.getAdapter();
        assertEquals("H1 Titanium", ((HytWatchModel) adapter.getItem(0)).getName());
        assertEquals("H1 Classic", ((HytWatchModel) adapter.getItem(1)).getName());

        shadowOf(grid).performItemClick(1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollectionWatchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("H1 Classic", started.getStringExtra("WATCH_NAME"));
        assertEquals("https://catalog.example/watches/h1-classic", started.getStringExtra("WATCH_URL"));
        assertEquals("https://media.example/img/watch-hd.png", started.getStringExtra("WATCH_PHOTO_HD"));
        assertEquals(null, started.getStringExtra("WATCH_GALLERY_VID"));
    }
}
