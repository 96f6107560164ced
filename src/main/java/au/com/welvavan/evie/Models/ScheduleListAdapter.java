/*
 * Adapts a list of schedule sections to a sectioned list view. The constructor flattens every item
 * of every section into one list of rows, each holding its section index and item index. The list
 * asks for views by that flat index, and headers are looked up through the same rows. Row views
 * read titles, subtitles, links and images from ResourceStore by each item's template id and
 * module id.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.evie.Models.menu.MenuItem;
import au.com.welvavan.evie.adapters.ListAdapterBase;
import au.com.welvavan.gkofy17.R;

import java.util.ArrayList;

public class ScheduleListAdapter extends ListAdapterBase {
	private Context context;
	private int paddingHorizontal;
	private int paddingVertical;

	/**
	 * Held by reference. Rows and titles are built only in the constructor, so items added to a
	 * section afterwards get no row.
	 */
	ArrayList<ScheduleSection> sections;
	ArrayList<String> sectionTitles = new ArrayList<String>();
	ArrayList<RowPosition> rows = new ArrayList<RowPosition>();
	private ImageLoader imageLoader;
	private LayoutInflater inflater;

	public ScheduleListAdapter(Context context, ArrayList<ScheduleSection> sections) {
		super(context);

		this.sections = sections;
		this.context = context;

		this.imageLoader = new ImageLoader(context, true);
		this.paddingHorizontal = AppUtils.dpToPx(14, context);
		this.paddingVertical = AppUtils.dpToPx(20, context);
		this.inflater = LayoutInflater.from(context);

		// Two sections of 2 and 1 items give rows (0,0), (0,1) and (1,0). A section with no items
		// adds a title but no row.
		int sectionNo = 0;
		for(ScheduleSection section : sections){
			this.sectionTitles.add(section.getTitle());

			int itemIndex = 0;
			for(ScheduleItem item : section.getItems()){
				RowPosition pos = new RowPosition(this);
				pos.sectionIndex = sectionNo;
				pos.itemIndex = itemIndex;
				this.rows.add(pos);
				itemIndex++;
			}

			sectionNo++;
		}
	}

	/**
	 * All rows of one section share their section index as id, so ids are not unique per row.
	 */
	@Override
	public long getRowId(int index) {
		return this.rows.get(index).sectionIndex;
	}

	@Override
	public View getRowView(int index, View convertView) {
		RowPosition pos = this.rows.get(index);
		ScheduleItem item = this.sections.get(pos.sectionIndex).getItems().get(pos.itemIndex);
		MenuItem menuItem = item.getMenuItem();

		// A reused view keeps its old image, so the placeholder is set on every call before any
		// location image is loaded.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.list_t2l, null);
		}

		ResourceStore resourceStore = ResourceStore.getInstance(context);

		final ImageView imageView = (ImageView) convertView.findViewById(R.id.list_image);
		imageView.setImageResource(R.drawable.blank_schedule);

		// Field 26 links to a location item; a value of 0 or less means there is none.
		int locationId = resourceStore.getLink(menuItem.getTemplateId(), menuItem.getModuleId(), 26);

		TextView text = (TextView) convertView.findViewById(R.id.list_title);
		text.setText(resourceStore.getString(menuItem.getTemplateId(), menuItem.getModuleId(), 1));

		text = (TextView) convertView.findViewById(R.id.list_subtitle);

		String itemTypeAndTime = "";

		// Template 101 rows show field 2 and, when the start and end dates differ, the formatted
		// range of fields 102 and 103 on the next line. Other rows show the location name and the
		// item's time range.
		if(menuItem.getTemplateId() == 101){
			String subText = "" + resourceStore.getString(menuItem.getTemplateId(), menuItem.getModuleId(), 2);

			if(subText.length() > 0) subText = subText + "\n";

			String scheduleStartDate = resourceStore.getString(menuItem.getTemplateId(), menuItem.getModuleId(), 102);
			String scheduleEndDate = resourceStore.getString(menuItem.getTemplateId(), menuItem.getModuleId(), 103);

			if(!scheduleStartDate.equals(scheduleEndDate)){
				subText += SimpleDate.formatRange(scheduleStartDate, scheduleEndDate);
			}

			itemTypeAndTime = subText;

		} else {
			String subText = "";

			// show the linked item, if there is one
			if (locationId > 0) {
				subText += resourceStore.getString(26, locationId, 1) + "\n";

				// "t_" is two characters long, so a length above 2 means the location has an image
				// name.
				String locationImage = "t_" + resourceStore.getImage(26, locationId, 1);

				if (locationImage.length() > 2) {
					imageView.setTag(locationImage);
					imageLoader.display(locationImage, imageView);
				}
			}

			subText += FormatUtils.formatTimeRange(item.getStartTime(), item.getEndTime());
			itemTypeAndTime = subText;
		}

		text.setText(itemTypeAndTime);

		// With no subtitle, the subtitle is hidden and the row gets 20 dp vertical padding;
		// otherwise the row gets 14 dp on every side.
		if(text.getText().length() == 0){
			convertView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
			text.setVisibility(View.GONE);
		} else {
			convertView.setPadding(paddingHorizontal, paddingHorizontal, paddingHorizontal, paddingHorizontal);
			text.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	@Override
	public View getHeaderView(int index, View convertView) {
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.header, null);
		}
		
		ResourceStore resourceStore = ResourceStore.getInstance(context);
		
	    TextView text = (TextView) convertView.findViewById(R.id.text);
		// The header for a flat row index shows the title of that row's section. Its colours come
		// from ResourceStore entries 9 and 8.
		text.setText(this.sectionTitles.get(this.rows.get(index).sectionIndex));
		
		text.setTextColor(resourceStore.getColor(9));
		convertView.setBackgroundColor(resourceStore.getColor(8));
		return convertView;
	}

	@Override
	public int getCount() {
		return this.rows.size();
	}

	@Override
	public Object getItem(int index) {
		return this.rows.get(index);
	}

	@Override
	public long getItemId(int index) {
		return this.rows.get(index).sectionIndex;
	}
}
