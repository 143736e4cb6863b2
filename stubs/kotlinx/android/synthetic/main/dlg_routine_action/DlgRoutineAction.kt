// Stands in for the synthetic view accessors that the removed kotlin-android-extensions compiler
// plugin generated for layout dlg_routine_action: one extension property per view that
// FragRoutineActions uses, looked up with findViewById in the fragment's view by the app's R ids.
package kotlinx.android.synthetic.main.dlg_routine_action

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.zentalia.wiimlight.R

val Fragment.closeButton: ImageView? get() = view?.findViewById(R.id.closeButton)
val Fragment.addButton: Button? get() = view?.findViewById(R.id.addButton)
val Fragment.routineList: RecyclerView? get() = view?.findViewById(R.id.routineList)
val Fragment.emptyLayout: LinearLayout? get() = view?.findViewById(R.id.emptyLayout)
val Fragment.emptyTitle: TextView? get() = view?.findViewById(R.id.emptyTitle)
val Fragment.emptyDescription: TextView? get() = view?.findViewById(R.id.emptyDescription)
val Fragment.actionHint: TextView? get() = view?.findViewById(R.id.actionHint)

