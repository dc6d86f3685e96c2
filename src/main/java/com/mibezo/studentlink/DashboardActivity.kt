/*
 * Shows a dashboard with two pagers, one for student card ids and one for account balances, plus
 * buttons that open other screens. On each resume it observes the session from AuthViewModel, then
 * asks for a fresh session. A non-null session is stored and triggers fetches of card ids and
 * balances, and each result rebuilds its pager adapter. A null session shows a dialog that leads
 * to login. Observers are added in onResume and removed in onPause, and the refresh button repeats
 * the fetches with force set to true.
 */
package com.mibezo.studentlink

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.afollestad.materialdialogs.MaterialDialog
import com.mibezo.studentlink.fragments.AccountBalanceFragmentPagerAdapter
import com.mibezo.studentlink.fragments.StudentCardFragment
import com.mibezo.studentlink.fragments.StudentCardFragmentPagerAdapter
import com.mibezo.studentlink.models.Session
import com.mibezo.studentlink.viewmodel.AccountBalancesViewModel
import com.mibezo.studentlink.viewmodel.AuthViewModel
import com.mibezo.studentlink.viewmodel.StudentCardViewModel
import kotlinx.android.synthetic.main.dashboard.*

class DashboardActivity : AppCompatActivity(), StudentCardFragment.StudentCardListener{

    // Set only by the session observer, so it stays null until a non-null session arrives; until
    // then refreshCardsAndAccounts does nothing.
    private var session: Session? = null

    private lateinit var authViewModel: AuthViewModel

    private lateinit var accountBalancesViewModel: AccountBalancesViewModel

    private lateinit var studentCardViewModel: StudentCardViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dashboard)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        authViewModel = ViewModelProviders.of(this).get(AuthViewModel::class.java)
        accountBalancesViewModel = ViewModelProviders.of(this).get(AccountBalancesViewModel::class.java)
        studentCardViewModel = ViewModelProviders.of(this).get(StudentCardViewModel::class.java)
        buttonAddCash.setOnClickListener{
            launchAddCash()
        }
        buttonCheckBalances.setOnClickListener{
            launchCheckBalances()
        }
        buttonLocations.setOnClickListener{
            launchLocations()
        }
        buttonSettings.setOnClickListener{
            launchSettings()
        }
        buttonRefresh.setOnClickListener{
            refreshCardsAndAccounts(true)
        }
        // Empty adapters give the pagers something to show before data arrives; the observers in
        // onResume replace them.
        viewPagerCards.adapter = StudentCardFragmentPagerAdapter.newInstance(
                supportFragmentManager, emptyList())
        viewPagerAccounts.adapter = AccountBalanceFragmentPagerAdapter.newInstance(
                supportFragmentManager, emptyList())
    }

    override fun onResume() {
        super.onResume()
        // Paired with the removals in onPause, so each visible period starts with one observer per
        // LiveData and not a growing pile of them.
        authViewModel.session().observe(this, Observer{session ->
            if(session == null){
                Log.i(TAG, "Session is null")
                handleInvalidSession()
            }else{
                Log.i(TAG, "Session is valid")
                this.session = session
                refreshCardsAndAccounts(false)
            }
        })
        // Each emission builds a whole new adapter from the latest card ids rather than updating
        // the current one.
        studentCardViewModel.cardIds().observe(this, Observer{cardIds ->
            viewPagerCards.adapter = StudentCardFragmentPagerAdapter.newInstance(
                    supportFragmentManager, cardIds)
        })
        accountBalancesViewModel.accountBalances().observe(this, Observer{accounts ->
            viewPagerAccounts.adapter = AccountBalanceFragmentPagerAdapter.newInstance(
                    supportFragmentManager, accounts)
        })
        // The observers are attached first, so the session result reaches the handler above, and
        // that handler drives the card and balance fetches.
        authViewModel.fetchSession()
    }

    override fun onPause() {
        super.onPause()
        // Removing observers on pause means the pagers and the session check only react while the
        // screen is in the foreground.
        authViewModel.session().removeObservers(this)
        accountBalancesViewModel.accountBalances().removeObservers(this)
        studentCardViewModel.cardIds().removeObservers(this)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.dashboard_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Logout reuses launchLogin, which also finishes this activity; the item is still passed
        // on to super.
        if(item.itemId == R.id.action_logout){
            launchLogin()
        }
        return super.onOptionsItemSelected(item)
    }

    private fun launchAddCash(){
        Log.i(TAG, "launchAddCash()")
        val intent = Intent(this, AddCashActivity::class.java)
        startActivity(intent)
    }

    private fun launchSettings(){
        Log.i(TAG, "launchSettings()")
        val intent = Intent(this, SettingsActivity::class.java)
        startActivity(intent)
    }

    private fun launchLocations(){
        Log.i(TAG, "launchCreateAccount()")
        val intent = Intent(this, LocationsActivity::class.java)
        startActivity(intent)
    }

    private fun launchCheckBalances(){
        Log.i(TAG, "launchCheckBalances()")
        val intent = Intent(this, CheckBalancesActivity::class.java)
        startActivity(intent)
    }

    // force is true from the refresh button and false when a session arrives. Card ids are fetched
    // only when Api.hasCards is true, while balances are fetched whenever a session is stored.
    private fun refreshCardsAndAccounts(force: Boolean){
        session?.let{session ->
            if(Api.hasCards){
                studentCardViewModel.fetchCardIds(force, session)
            }
            accountBalancesViewModel.fetchAccountBalances(force, session)
        }
    }

    private fun handleInvalidSession(){
        // The dialog cannot be cancelled, so it closes only through its Ok button, and the dismiss
        // listener then opens login.
        MaterialDialog.Builder(this)
                .title("Session Has Expired")
                .content("Your login session has expired please login again.")
                .cancelable(false)
                .positiveText("Ok")
                .dismissListener { launchLogin() }
                .show()
    }

    private fun launchLogin(){
        Log.i(TAG, "re-launching login session expired or corrupted")
        startActivity(Intent(this, LoginActivity::class.java))
        // Finishing after starting login removes the dashboard, so pressing back from login does
        // not return to it.
        finishAfterTransition()
    }

    override fun onStudentCardClicked(cardId: String) {
        Log.i(TAG, "onStudentCardClicked(cardId: $cardId)")
        val intent = Intent(this, CardViewActivity::class.java)
        // The card id travels under CardViewActivity.CARD_ID for the card screen to read.
        intent.putExtra(CardViewActivity.CARD_ID, cardId)
        startActivity(intent)
    }

    companion object{
        private const val TAG = "DashboardActivity"
    }
}
