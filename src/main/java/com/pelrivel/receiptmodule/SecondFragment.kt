/*
 * Shows a layout whose root must be a ConstraintLayout holding a Button and a TextView, and makes
 * the button run a NavigateClickListener for action_SecondFragment_to_ThirdFragment. onCreateView
 * checks that both views exist, stores only the button in a ButtonBinding and throws otherwise.
 * onViewCreated then reads that binding with !!, and onDestroyView clears it.
 */
package com.pelrivel.receiptmodule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import bindings.ButtonBinding
import com.welrotor.diamondcoming.isavemoney.R
import bindings.ViewLookup

class SecondFragment : Fragment() {

    private var _binding: ButtonBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(2131558652, container, false)
        // Id reported when a required child view is missing
        var missingId = 2131362147
        val button = ViewLookup.findChildById(2131362147, view) as Button?
        if (button != null) {
            missingId = 2131363643
            if ((ViewLookup.findChildById(2131363643, view) as TextView?) != null) {
                val layout = view as ConstraintLayout
                val binding = ButtonBinding()
                binding.target = button
                _binding = binding
                return layout
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here means the binding only holds a button while the fragment's view exists.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (_binding!!.target as Button).setOnClickListener(NavigateClickListener(this@SecondFragment, R.id.action_SecondFragment_to_ThirdFragment))
    }
}
