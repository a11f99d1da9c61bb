/*
 * Handles three search-screen taps on the SearchAct passed in: action 0 ends the search, 1 empties
 * the search box and 2 clears the stored keyword history.
 */
package unnamed

import android.view.View
import android.widget.EditText
import com.cyvero.gsplayer.R
import com.cyvero.gsplayer.ui.activity.search.SearchAct

class SearchClickListener: View.OnClickListener {
    val action: Int
    val activity: Any?

    constructor(action: Int, activity: Any?){
        this.action = action
        this.activity = activity
    }

    override fun onClick(p0: View?) {
        when(action){
            0 -> SearchAct.finishSearch((activity as SearchAct))
            1 -> (activity as SearchAct).findViewById<EditText>(R.id.edtSearch).setText("")
            // The DAO is opened before the removal, and the history is reloaded afterwards.
            2 -> {
                (activity as SearchAct).keywordHistoryDao.open()
                (activity as SearchAct).keywordHistoryDao.removeAllKeyword()
                (activity as SearchAct).loadKeywordHistory()
            }
            else -> throw NullPointerException()
        }
    }
}
