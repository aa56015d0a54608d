/*
 * Sets APCustomOfferwallLayout's static fields to a platform list item layout, its icon and text
 * ids, two columns and spacings, opens the list, and checks that the grid and its cells follow
 * those settings and that tapping a cell checks that campaign.
 */
package com.igaworks.adpopcorn.style;

import static com.igaworks.adpopcorn.activity.layout.OfferwallHarness.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.igaworks.adpopcorn.activity.layout.OfferwallHarness;
import com.igaworks.adpopcorn.activity.list.item.RewardCard;
import com.igaworks.adpopcorn.activity.widget.HeaderGridView;
import com.igaworks.adpopcorn.cores.model.CampaignDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A host item layout with its ids, column count and spacings shapes the offerwall grid.
 */
@RunWith(RobolectricTestRunner.class)
public class APCustomOfferwallLayoutTest {
	private OfferwallHarness h;

	@Before
	public void setUp() throws Exception {
		h = new OfferwallHarness();
	}

	@After
	public void tearDown() {
		h.close();
	}

	@Test
	public void hostItemLayoutColumnsAndSpacingShapeTheGrid() throws Exception {
		// One page, so the whole list fits the screen without paging on.
		h.onePage();
		// These statics are read when the list opens, so they have to be set before openList.
		APCustomOfferwallLayout.layoutResId = android.R.layout.activity_list_item;
		APCustomOfferwallLayout.campaignIconIvResId = android.R.id.icon;
		APCustomOfferwallLayout.titleTvResId = android.R.id.text1;
		APCustomOfferwallLayout.portraitNumColumns = 2;
		APCustomOfferwallLayout.portraitHorizontalSpacing = 7;
		APCustomOfferwallLayout.portraitVerticalSpacing = 9;
		h.device(true).openList();

		HeaderGridView grid = h.grid();
		assertEquals(2, grid.getNumColumns());
		assertEquals(7, grid.getHorizontalSpacing());
		assertEquals(9, grid.getVerticalSpacing());
		// With a host layout no RewardCard is built.
		assertNull(find(h.layout(), RewardCard.class));
		// The header takes the first row (two cells); the first campaign follows in the host layout.
		CampaignDetail first = (CampaignDetail) grid.getAdapter().getItem(2);
		View item = grid.getAdapter().getView(2, null, grid);
		assertEquals(first.getCampaignTitle(), ((TextView) item.findViewById(android.R.id.text1)).getText().toString());
		// The icon arrives asynchronously, so the test waits for its drawable.
		h.waitFor("icon", () -> ((ImageView) item.findViewById(android.R.id.icon)).getDrawable() != null);

		grid.performItemClick(item, 2, 0);
		// The tap sends checkcampaign carrying the auth of the first campaign.
		assertEquals(first.getAuth(), h.waitReceived("checkcampaign", 1).get(0).body.optString("auth"));
	}
}
