package unnamed;

import android.content.Context;

/**
 * Whoever a place search runs for; its Context starts the detail screen.
 */
public interface SearchHost {

	Context getContext();
}
