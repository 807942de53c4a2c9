package com.fenralio.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenralio.R;
import com.fenralio.activity.MainActivity;
import com.fenralio.app.VisitApp;
import com.fenralio.dto.User;
import com.fenralio.util.InstagramUtils;
import com.fenralio.view.ImageUtils;

import java.util.List;

/**
 * Backs a list of users shown as rows of three avatar cells, with a header row at positions 0 and
 * 2: position 1 shows users 0–2, and each position from 3 on shows the next three users. The list
 * is kept by reference, so callers must call notifyDataSetChanged after changing it. Unless
 * VisitApp.isPro is set, some cells are locked: they show a lock image, and tapping one opens the
 * purchase dialog. Tapping an unlocked cell opens that user's profile through InstagramUtils.
 */
public class VisitAdapter extends BaseAdapter {

	private static final int ITEM_ID_LIST = 0;
	private static final int ITEM_ID_SECTION = 1;

	private MainActivity main;
	private List<User> users;

	public VisitAdapter(MainActivity main, List<User> visitors) {
		this.main = main;
		this.users = visitors;
	}

	@Override
	public int getCount() {
		// The row count is the number of triples, rounded up, plus the two headers. For example, 7
		// users give 7 / 3 = 2 with a remainder, so 3 rows, and 5 positions in all. An empty list
		// yields 0, so no headers are shown either.
		int count = 0;
		if (!users.isEmpty()) {
			if (users.size() % 3 == 0) {
				count = users.size() / 3;
			} else {
				count = users.size() / 3 + 1;
			}
			// two extra rows for the section headers
			count += 2;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Positions 0 and 2 are always headers, so a list of one to three users still shows the
		// second header after its only row.
		if (position == 0 || position == 2) {
			return ITEM_ID_SECTION;
		} else {
			return ITEM_ID_LIST;
		}
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (getItemViewType(position) == ITEM_ID_LIST) {

			ContentHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(main).inflate(R.layout.visitor_items, parent, false);
				holder = new ContentHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ContentHolder) convertView.getTag();
			}

			// Maps a list position to a row of triples: position 1 maps to row 0, and position p ≥
			// 3 maps to row p − 2 (position 3 is row 1, users 3–5).
			int pos = position == 1 ? position - 1 : position - 2;
			for (int i = 0; i < 3; i++) {
				final int index = pos * 3 + i;
				if (users.size() > index) {
					if (isLocked(index)) {
						holder.names[i].setText("locked");
						holder.avatars[i].setImageResource(isMale(index) ? R.drawable.lock_1 : R.drawable.lock_2);
					} else {
						User user = users.get(index);
						holder.names[i].setText(user.name);
						// The first three users pass true to loadAvatar, and all later users pass
						// false.
						boolean male = index < 3;
						ImageUtils.loadAvatar(holder.avatars[i], male, user.avatar);
					}
				} else {
					holder.names[i].setText("");
					holder.avatars[i].setImageBitmap(null);
				}

				// The listener is set again on every bind so that a recycled cell captures the
				// current index. isLocked is checked at tap time, so a Pro change takes effect
				// without rebinding.
				holder.items[i].setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (isLocked(index)) {
							main.showBuyProDialog();
						} else if (index < users.size()) {
							InstagramUtils.showProfileInInstagram(main, users.get(index).id);
						}
					}
				});
			}

		} else {

			// Header rows are not given a holder. Position 0 gets the first title, shown in red,
			// and position 2 gets the second.
			if (convertView == null) {
				convertView = LayoutInflater.from(main).inflate(R.layout.visitor_section, parent, false);
			}

			final TextView title = (TextView) convertView.findViewById(R.id.sectionTitle);
			final TextView content = (TextView) convertView.findViewById(R.id.sectionDesc);
			if (position == 0) {
				title.setText(R.string.title_1);
				title.setTextColor(main.getResources().getColor(R.color.red));
				content.setText(R.string.desc_1);
			} else {
				title.setText(R.string.title_2);
				title.setTextColor(main.getResources().getColor(R.color.official));
				content.setText(R.string.desc_2);
			}

		}

		return convertView;
	}

	/**
	 * Caches the three cells of a row. Each cell is found by the same avatar and name ids inside
	 * its own container.
	 */
	static class ContentHolder {
		View[] items = new View[3];
		ImageView[] avatars = new ImageView[3];
		TextView[] names = new TextView[3];

		public ContentHolder(View item) {
			items[0] = item.findViewById(R.id.visitor1);
			avatars[0] = (ImageView) items[0].findViewById(R.id.avatar);
			names[0] = (TextView) items[0].findViewById(R.id.visitorName);

			items[1] = item.findViewById(R.id.visitor2);
			avatars[1] = (ImageView) items[1].findViewById(R.id.avatar);
			names[1] = (TextView) items[1].findViewById(R.id.visitorName);

			items[2] = item.findViewById(R.id.visitor3);
			avatars[2] = (ImageView) items[2].findViewById(R.id.avatar);
			names[2] = (TextView) items[2].findViewById(R.id.visitorName);
		}
	}

	/**
	 * Counts the locked indices before this one, so locked cells alternate between the two lock
	 * images. When not Pro, index 3 has 0, 1 and 2 locked before it, an odd count, so it gets
	 * lock_2. Each call costs O(index).
	 */
	private boolean isMale(int index) {
		int count = 0;
		for (int i = 0; i < index; i++) {
			if (isLocked(i)) {
				count++;
			}
		}
		return (count % 2 == 0);
	}

	private boolean isLocked(int index) {
		if (VisitApp.isPro) {
			return false;
		} else {
			// Indices 0–2 are locked, and so is any index whose last digit is 1, 3, 5 or 9. For
			// example, 13 is locked and 14 is not.
			return ((index % 10 == 1 || index % 10 == 3 || index % 10 == 5 || index % 10 == 9) || index == 0 || index == 1 || index == 2);
		}
	}

}
