/*
 * Shows a list of menu items under a title in a PopupWindow, either centred on the activity or
 * attached to an anchor view. The constructor builds the window, its background, touch interceptor
 * and content layout. show() configures the window and attaches a PopupMenuAdapter, which adds the
 * title as a header row, plus a click listener. It then positions the window. The fields are
 * package-visible, which is how the adapter and the listener classes read the items, title and
 * inflater. Subclasses receive the choice through onItemSelected.
 */
package au.com.welvavan.evie.Views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import au.com.welvavan.evie.Models.menu.MenuItem;
import au.com.welvavan.gkofy17.R;

import java.util.ArrayList;

public abstract class ItemPopupMenu {
    Context context;
    String title;
    LayoutInflater inflater;
    ArrayList<MenuItem> items;

    PopupWindow popup;
    private ListView listView;

    /**
     * The context must be an Activity, because show() casts it to reach the window's decor view.
     */
    public ItemPopupMenu(Context context, ArrayList<MenuItem> items, String title) {
        this.context = context;
        this.title = title;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;

        popup = new PopupWindow(this.context);
        popup.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.popup_background));

        popup.setTouchInterceptor(new PopupTouchInterceptor(this));

        View layout =  this.inflater.inflate(R.layout.popup_layout, null);
        this.initView(layout);
    }

    public abstract void onItemSelected(MenuItem item);

    /**
     * Runs on every show, so settings changed on the window between shows are reset here.
     */
    private void configure() {
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);

        popup.setAnimationStyle(android.R.style.Animation_InputMethod);
    }

    private void initView(View layout) {
        this.listView = (ListView) layout.findViewById(R.id.popup_layout_list);
        this.popup.setContentView(layout);
    }

    public void show(View anchor) {
        // Checked before anything is configured, so an empty list never opens a window.
        if (this.items.size() == 0) {
            throw new IllegalStateException("PopupMenu#add was not called with a menu item to display.");
        }

        this.configure();

        // A new adapter is created on each show, so changes to items since the last show are
        // picked up.
        this.listView.setAdapter(new PopupMenuAdapter(this));
        this.listView.setOnItemClickListener(new PopupItemClickListener(this));

        // Work out where the menu should be placed
        if (anchor == null) {
            View parent = ((Activity) context).getWindow().getDecorView();
            this.popup.showAtLocation(parent, Gravity.CENTER, 0, 0);

        } else {
            View parent = ((Activity) context).getWindow().getDecorView();
            int halfHeight = parent.getHeight() / 2;

            int[] loc = new int[2];
            anchor.getLocationOnScreen(loc);

            this.popup.setWidth(anchor.getWidth());
            this.popup.setHeight((int)(parent.getHeight() * 0.4F));

            Rect anchorRect = new Rect(loc[0], loc[1], loc[0] + anchor.getWidth(), loc[1] + anchor.getHeight());

            int x = anchorRect.left;
            int y;
            if (anchorRect.top > halfHeight) {
                y = anchorRect.top - popup.getHeight();
            } else {
                y = anchorRect.bottom;
            }

            this.popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        }
    }
}
