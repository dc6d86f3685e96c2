/*
 * Shows the user's accounts as an expandable list, where each account header opens to show its
 * transactions. On resume it observes the session and account-history LiveData, then asks for the
 * session. A valid session starts a load with forceRemote false. A null session shows a dialog
 * that sends the user to login. Pull-to-refresh repeats the load with forceRemote true. Each
 * history result rebuilds the whole adapter and stops the refresh spinner.
 */
package com.mibezo.studentlink

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.afollestad.materialdialogs.MaterialDialog
import com.mibezo.studentlink.bindable.CheckBalancesAccountListItem
import com.mibezo.studentlink.bindable.CheckBalancesTransactionListItem
import com.mibezo.studentlink.models.HistoryAccount
import com.mibezo.studentlink.models.Session
import com.mibezo.studentlink.util.stop
import com.mibezo.studentlink.viewmodel.AccountHistoryViewModel
import com.mibezo.studentlink.viewmodel.AuthViewModel
import com.xwray.groupie.ExpandableGroup
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CheckBalancesActivity : AppCompatActivity(), CoroutineScope {
    companion object {
        const val TAG = "CheckBalancesActivity"
    }
    /**
     * Blocks started with launch run on the main thread, so populateList can touch views directly.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    private lateinit var accountHistoryViewModel: AccountHistoryViewModel
    private lateinit var authViewModel: AuthViewModel
    private val groupAdapter = GroupAdapter<GroupieViewHolder>()
    /**
     * Set only by the session observer in onResume, so fetchAccounts does nothing until a non-null
     * session has arrived.
     */
    private var session: Session? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.toolbar_swipe_refresh)
        findViewById<Toolbar>(R.id.toolbar).let {
            setSupportActionBar(it)
            supportActionBar?.apply {
                title = "Balances"
                setDisplayHomeAsUpEnabled(true)
            }
        }

        accountHistoryViewModel = ViewModelProviders.of(this).get(AccountHistoryViewModel::class.java)
        authViewModel = ViewModelProviders.of(this).get(AuthViewModel::class.java)
        // Always logs null here, because session is only assigned later, in onResume.
        Log.i(TAG, "this is the session: $session")

        findViewById<RecyclerView>(R.id.recycler).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = groupAdapter
        }

        findViewById<SwipeRefreshLayout>(R.id.refresh).also {
            it.setOnRefreshListener {
                fetchAccounts(true)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The observer is registered before fetchSession is called below, so the session it
        // produces reaches this observer.
        authViewModel.session().observe(
                this,
                Observer {
                    if (it == null) {
                        Log.i(TAG, "Session is null")
                        handleInvalidSession()
                    } else {
                        Log.i(TAG, "Session is valid")
                        session = it
                        fetchAccounts(false)
                    }
                }
        )

        accountHistoryViewModel.accountHistory()
                .observe(this, Observer {
                    // Null accounts are treated as an empty list, which clears the screen.
                    populateList(it.accounts ?: emptyList())
                })
        authViewModel.fetchSession()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registrations in onResume. Without removal, each resume would add another
        // observer, and one session value would start several loads.
        authViewModel.session().removeObservers(this)
        accountHistoryViewModel.accountHistory().removeObservers(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId){
            android.R.id.home -> {
                onBackPressed()
            }
        }
        // The super result is returned even after handling home.
        return super.onOptionsItemSelected(item)
    }

    /**
     * forceRemote is true only from pull-to-refresh and false for each session delivery.
     */
    private fun fetchAccounts(forceRemote: Boolean) = launch {
        Log.d(TAG, "")
        session?.let {
            accountHistoryViewModel.attemptAccountHistory(forceRemote, it)
        }
    }

    private fun populateList(list: List<HistoryAccount>) = launch {
        findViewById<SwipeRefreshLayout>(R.id.refresh).stop()
        // Clearing first means each delivery replaces the list rather than appending duplicate
        // groups.
        groupAdapter.clear()

        list.forEach { accountHistory ->
            val accountItem = CheckBalancesAccountListItem(accountHistory)
            // Groups start collapsed. For example, an account with three transactions holds one
            // header and three sections, but only the header shows until it is tapped.
            val expandableGroup = ExpandableGroup(accountItem, false)

            accountHistory.transactions.forEach { transaction ->
                val transactionItem = CheckBalancesTransactionListItem(transaction)
                val section = Section(transactionItem)
                expandableGroup.add(section)
            }
            groupAdapter.add(expandableGroup)
        }
    }

    private fun handleInvalidSession() {
        MaterialDialog.Builder(this)
                .title("Session Has Expired")
                .content("Your login session has expired please login again.")
                .cancelable(false)
                .positiveText("Ok")
                .dismissListener {
                    // The dialog cannot be cancelled, so closing it with Ok dismisses it and leads
                    // to login.
                    launchLogin()
                }.show()
    }

    private fun launchLogin() {
        Log.i(TAG, "re-launching login session expired or corrupted")

        startActivity(Intent(this, LoginActivity::class.java))
        // Finishing here means Back from the login screen does not return to this stale screen.
        finishAfterTransition()
    }

}
