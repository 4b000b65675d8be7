/*
 * Hosts the create-order screen and feeds its view model from the launching intent. onCreate reads
 * the scan strings and a default task id from the extras, looks the task up and passes both to
 * initData before setting the toolbar title. The view model comes from a factory built on the
 * app's task actions and the SDK's customer actions. getToolBar reads the binding, so
 * setContentView must have inflated it before the toolbar is used, or the lateinit access throws.
 */
package com.galvoria.client.ui.create_order

import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import com.galvoria.client.R
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.databinding.ActivityCreateOrderBinding
import com.galvoria.client.ui.activities.CustomBarActivity
import evlaria.models.tasks.Task

class CreateOrderActivity : CustomBarActivity() {

    private val viewModel: CreateOrderViewModel by viewModels {
        CreateOrderViewModel.Factory(app.taskActions, sdk.customerActions)
    }

    companion object {
        const val TAG = "CreateOrderActivity"
        const val KEY_SCAN_STRING = "key_scan_string"
        const val KEY_SCAN_STRING_ARRAY = "key_scan_string_array"
        const val KEY_CREATE_TASK_REQUEST = "create_task_request"
        const val KEY_DEFAULT_TASK = "key_default_task"
        const val RESULT_CODE_SHOULD_GROUP_TASKS = 82
    }

    private lateinit var binding: ActivityCreateOrderBinding

    private var scanStrings: Array<String>? = null

    override fun getToolBar(): Toolbar {
        return binding.toolbar.toolbar
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.scanStrings = intent.getStringArrayExtra(KEY_SCAN_STRING_ARRAY)
        // A missing extra gives 0, which is looked up like any other id; whatever comes back, null
        // included, is stored and passed on.
        val defaultTaskId = intent.getLongExtra(KEY_DEFAULT_TASK, 0)
        this.task = contentManager.getTaskById(defaultTaskId)
        viewModel.initData(task, scanStrings)
        // Sets the title on the toolbar and also on the support action bar below, so the title
        // shows whichever of the two is displayed.
        toolBar.setTitle(BringgResources.getString(R.string.add_order))
        toolBar.setNavigationOnClickListener {
            finish()
        }
        supportActionBar?.title = BringgResources.getString(R.string.add_order)
    }

    private var task: Task? = null

    override fun setContentView() {
        // Inflates without a parent and sets the root as the content; getToolBar depends on this
        // binding.
        binding = ActivityCreateOrderBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
    }
}
