package color.clrapp.princesscolor;

import android.view.View;

/*==interface to pass data of a list item click==*/

public interface colr_customclick {
	/**
	 * Gives the clicked item's position, its image path and the view that was clicked.
	 */
	void onItemClick(int position, String colrimgpth ,View contextview);
}
