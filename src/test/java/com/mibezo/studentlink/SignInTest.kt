package com.mibezo.studentlink

import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Test

class SignInTest : AppTest() {
    private fun signIn(user: String, password: String): LoginActivity {
        val login = start(LoginActivity::class.java)
        login.findViewById<EditText>(R.id.textInputUsername).setText(user)
        login.findViewById<EditText>(R.id.textInputPassword).setText(password)
        login.findViewById<android.view.View>(R.id.buttonLogin).performClick()
        return login
    }

    @Test
    fun passwordSignInOpensTheDashboard() {
        next(signIn("student", "secret"), DashboardActivity::class.java)
    }

    @Test
    fun wrongPasswordShowsTheSnackbar() {
        val login = signIn("student", "wrong")
        waitUntil("the snackbar") { shows(login, "Login failed check your user name and password.") }
    }

    @Test
    fun emptyFieldsGiveTheFieldError() {
        val login = signIn("", "secret")
        assertEquals("Username is Required", login.findViewById<EditText>(R.id.textInputUsername).error)
    }
}
