/*
 * Shows one AccountBalance in a data-bound layout. The balance travels as a Parcelable in the
 * fragment's arguments, which newInstance sets, and is read lazily the first time it is needed. It
 * is handed to the binding in onViewCreated, which relies on onCreateView having already inflated
 * and stored the binding.
 */
package com.mibezo.studentlink.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.mibezo.studentlink.R
import com.mibezo.studentlink.databinding.AccountBalanceFragmentBinding
import com.mibezo.studentlink.models.AccountBalance

class AccountBalanceFragment : Fragment() {
    private val mAccountBalance by lazy {
        // When there are no arguments or no entry under the key, a default AccountBalance is used,
        // so the binding never receives null.
        arguments?.getParcelable<AccountBalance>(ACCOUNT_BALANCE) ?: AccountBalance()
    }

    /**
     * Assigned only in onCreateView, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var accountBalanceFragmentBinding: AccountBalanceFragmentBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        accountBalanceFragmentBinding = DataBindingUtil
                .inflate(
                        inflater,
                        R.layout.account_balance_fragment,
                        container,
                        false
                )
        return accountBalanceFragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        accountBalanceFragmentBinding.accountBalance = mAccountBalance
    }

    companion object {
        const val TAG = "AccountBalanceFragment"
        private const val ACCOUNT_BALANCE = "account"

        /**
         * Use this instead of the constructor: the framework recreates fragments through the
         * no-arg constructor and restores their arguments, so the balance survives recreation.
         */
        fun newInstance(accountBalance: AccountBalance) =
                AccountBalanceFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable(ACCOUNT_BALANCE, accountBalance)
                    }
                }
    }
}
