/*
 * Lays out one page of menu tiles in a three-column grid. onSizeChanged computes a Rect for each
 * entry from offset up to count, then calls addTiles. addTiles rebuilds the children: an
 * ImageCaptionView per entry plus badge images for alerts and messages. onLayout places each tile
 * and badge on its Rect, so it needs onSizeChanged to have run first. Clicking a tile passes its
 * absolute index in items to the MenuPagerAdapter's openPage.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import au.com.welvavan.evie.Models.ResourceStore;
import au.com.welvavan.evie.Models.menu.MenuEntry;
import au.com.welvavan.evie.PhoneUI.MenuPagerAdapter;
import au.com.welvavan.gkofy17.R;

import java.util.ArrayList;

public class TileGridView extends ViewGroup 
{
	int startX = 0;
	int startY = 0;
	
	int tileWidth;
	int tileHeight;
	int gap;
	int marginTop;
	int marginLeft;
	
    private ArrayList<View> tileViews;
    private ArrayList<Rect> tileRects;

    /**
     * Page-relative indices (i - offset) of the tiles the badges sit on; -1 when the page has
     * none.
     */
    int messagesIndex = -1;
    int alertsIndex = -1;
    ImageView alertsBadge;
    ImageView messagesBadge;
    public boolean showAlerts = false;
    public boolean showMessages = false;

    /**
     * count is the exclusive end index into items, not a tile count: offset 9 with count 18 gives
     * nine tiles.
     */
    int count;
    int offset;
    
    ArrayList<MenuEntry> items;
    
    private MenuPagerAdapter listener;
    
    public TileGridView(Context context, ArrayList<MenuEntry> items, int offset, int count, MenuPagerAdapter listener)
    {
        super(context);
        this.count = count;
        this.offset = offset;
        this.items = items;
		this.listener = listener;
    }
	public void addTiles() 
	{
		// A resize builds the tiles again, so the earlier set goes first.
		removeAllViews();
		alertsBadge = null;
		tileViews = new ArrayList<View>();
		ResourceStore config = ResourceStore.getInstance(getContext());
		String theme = config.getString(3, 1, 4);
		// A tint of 0 makes ImageCaptionView draw images untinted, which happens whenever the
		// theme string is empty.
		int tintColor = TextUtils.isEmpty(theme) ? 0 : config.getColor(4);

		int textColor = config.getColor(3);
        for(int i = offset; i < count ; i++)
        {
            MenuEntry entry = items.get(i);
            View tile;
            // Template 9 module 2 shows the adapter's title and the configured image (string
            // 1,1,8), always untinted.
            if(entry.displayItem.getTemplateId() == 9 && entry.displayItem.getModuleId() == 2)
                tile = new ImageCaptionView(this.getContext(), listener.getTitle(),  config.getString(1, 1, 8), 0, textColor);
            else
                tile = new ImageCaptionView(this.getContext(), config.getStringForItem(entry.displayItem, 1), config.getStringForItem(entry.displayItem, 130), tintColor, textColor);

            tile.setBackgroundResource(R.drawable.list_selector);
            // The tag holds the absolute index into items, so openPage receives it with the offset
            // already included.
            tile.setTag(i);
            tileViews.add(tile);
            InteractionHandler handler = new InteractionHandler();
            this.addView(tile);
            tile.setOnClickListener(handler);
            // Templates 45 and 46 share one alerts badge, which is placed on the last such tile on
            // the page.
            if((entry.targetItem.getTemplateId() == 46 || entry.targetItem.getTemplateId() == 45))
            {
                alertsIndex = i - offset;
                if(alertsBadge == null)
                {
                    alertsBadge = new ImageView(this.getContext());
                    alertsBadge.setId(R.id.def_new_alerts);
                    alertsBadge.setVisibility(showAlerts ? View.VISIBLE : View.INVISIBLE);
                    alertsBadge.setImageResource(R.drawable.new_alerts);
                    alertsBadge.setScaleType(ImageView.ScaleType.FIT_START);
                    this.addView(alertsBadge);
                }
            }
            else if(entry.targetItem.getTemplateId() == 70)
            {
                // The messages badge likewise ends up on the last template 70 tile.
                messagesIndex = i - offset;
                messagesBadge = new ImageView(this.getContext());
                messagesBadge.setId(R.id.def_new_messages);
                messagesBadge.setVisibility(showMessages ? View.VISIBLE : View.INVISIBLE);
                messagesBadge.setImageResource(R.drawable.new_alerts);
                messagesBadge.setScaleType(ImageView.ScaleType.FIT_START);
                this.addView(messagesBadge);
            }
        }
	}
	private class InteractionHandler implements OnClickListener
	{
		public void onClick(View v) 
		{
			onTileClick((Integer)v.getTag());
		}
	}
	public void onTileClick(int position)
	{
		listener.openPage(position);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) 
	{

		// tileRects and tileViews line up by index because both are filled in the same
		// offset-to-count order; badges are children but are not in tileViews.
		for(int i = 0; i < tileRects.size(); i++)
		{
			View child = tileViews.get(i);
			Rect location = tileRects.get(i);
			
			child.layout(location.left, location.top, location.right, location.bottom);
		}
		
		if(alertsBadge != null && alertsIndex > -1)
		{
			Rect location = tileRects.get(alertsIndex);
			// The badge gets the whole tile rectangle; FIT_START draws its image from the top-left
			// corner.
			alertsBadge.layout(location.left, location.top, location.right, location.bottom);
		}
		if(messagesBadge != null && messagesIndex > -1)
		{
			Rect location = tileRects.get(messagesIndex);
			messagesBadge.layout(location.left, location.top, location.right, location.bottom);
		}
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Integer division makes this true only when the width exceeds the height by 2 px or more,
		// which selects narrower tiles with wider gaps. A 1000 px wide compact view gives 100 +
		// 3x220 + 2x70 = 900 px of used width.
		if((h-w)/2 < 0)
		{
			//compact
			tileWidth = (int) (w * 0.22f);
			marginLeft = (int)(w * 0.1f);
			gap = (int)(w * 0.07f);
		}
		else
		{
			// A 600 px wide view gives tiles of 144 px, a margin of 60 px and gaps of 24 px, using
			// 540 px across.
			tileWidth = (int) (w * 0.24f);
			marginLeft = (int)(w * 0.1f);
			gap = (int)(w * 0.04f);
		}
		tileHeight = (int)(tileWidth*1.125f);
		// Leftover height is shared into four equal margins around three rows. With a 1000 px
		// height and 162 px tiles, marginTop is (1000-486)/4 = 128.
		marginTop = (h - (tileHeight * 3))/4;
		tileRects = new ArrayList<Rect>();
		int x = 0;
		int y = 0;
		int tilesAcross = 0;
		int rowCount = 0;
		for(int i = 0; i < count - offset; i++)
		{
			x = marginLeft + ((tileWidth + gap) * tilesAcross);
			// Row 1 of that example starts at (128+162)*1+128 = 418.
			y = (marginTop + tileHeight) * rowCount + marginTop;

			tileRects.add(new Rect(x, y, x + tileWidth, y + tileHeight));
			// Rows hold three tiles: tilesAcross runs 0, 1, 2, then wraps to the next row.
			if(tilesAcross == 2)
			{
				tilesAcross = 0;
				rowCount++;
			}
			else
				tilesAcross++;
		}
		
		// Runs after the rectangles exist, so every size change rebuilds all child views to match
		// them.
		addTiles();
	}
}
