/*
 * Shows the subscription screen, using the BillingManager held by the application object. onCreate
 * picks the explanation text by whether the block date has passed, then records the visit. The two
 * click handlers either close the screen or open the store page in a new task.
 */
package com.belderel.billing

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.belderel.MessagEaseApp
import com.belderel.mekb.R

class BillingActivity: AppCompatActivity() {

    private lateinit var billingManager: BillingManager;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_billing)
        billingManager = (this.application as MessagEaseApp).getBillingManager()
        // When the layout has no view with this id, no text is set.
        findViewById<TextView?>(R.id.init_explantion_textview)?.text =  if (billingManager.isKeyboardBlockedForSubscription()) {
            getString(R.string.subscription_blocked_message)
        } else {
            getString(R.string.subscription_description)
        }
        // Resets the interval that shouldShowSubscribe measures from, so the periodic prompt
        // starts counting again from now.
        billingManager.setLastSeenSubscription()
    }

    fun goBack(view: View?) {
        finish()
    }

    fun subscribeButtonClicked(view: View?) {
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse(MESSAGEASE_PRO)
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i)
    }

    companion object {
        private val MESSAGEASE_PRO = "market://details?id=com.belderel.mekb.pro"
    }
}
