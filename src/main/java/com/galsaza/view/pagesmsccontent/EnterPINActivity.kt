/*
 * Lets the user set a four-digit access PIN for the current device. onCreate applies skin colors
 * and listeners, and a text watcher enables the submit button only at length 4. submitPin takes a
 * key from the device uuid, encrypts the PIN through encryptPin and sends it with
 * DeviceActions.setAccessPin. If the response JSON has a token, it stores the token under the uuid
 * and sets checkAccessPin on the device. The screen finishes on failure and on any non-null
 * response.
 */
package com.galsaza.view.pagesmsccontent

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.app.attrs.ResIds
import com.blankj.utilcode.util.ConvertUtils
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.ui.screen.ScreenHelper
import com.galsaza.action.DeviceActions
import com.galsaza.action.log.LogManager
import com.galsaza.utils.SourceConfig
import com.galsaza.utils.http.ResponseCallback
import com.galsaza.utils.http.ResponseData
import com.galsaza.view.pagesmsccontent.easylink.ble_link.utils.CryptoUtils
import config.ThemeColors
import org.json.JSONObject

class EnterPINActivity : AppCompatActivity() {

    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_enter_pin)
        ScreenHelper.applyStyle(this, 40)
        applyColors()
        setupListeners()
    }

    private fun applyColors() {
        findViewById<TextView>(ResIds.pinTitle)?.setTextColor(ThemeColors.tabTextColor)

        // Selected and pressed states share one base drawable and differ only in color; if the
        // skin returns null, the layout's own background stays.
        val btnDrawable = SkinResources2.getStateDrawable(
            "btn_background", ThemeColors.selectedColor,
            "btn_background", ThemeColors.pressedColor
        )
        btnDrawable?.let {
            findViewById<TextView>(ResIds.pinButton)?.background = it
        }
        findViewById<TextView>(ResIds.pinButton)?.setTextColor(ThemeColors.subtitleColor)

        findViewById<EditText>(ResIds.pinInput)?.apply {
            setTextColor(ThemeColors.iconColor)
            setHintTextColor(ThemeColors.dividerColor)
        }
    }

    private fun setupListeners() {
        val pinButton = findViewById<TextView>(ResIds.pinButton)
        // Starts disabled because the input starts empty; the watcher below turns it on.
        pinButton?.isEnabled = false

        val nineInput = findViewById<EditText>(ResIds.pinInput)
        nineInput?.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // The button is enabled only once a full 4-digit PIN is entered
            override fun afterTextChanged(s: Editable?) {
                val length = s?.length?:0
                // Counts characters: "123" or "12345" leave the button disabled, and exactly four
                // characters enable it.
                findViewById<TextView>(ResIds.pinButton)?.isEnabled = length == 4
            }
        })

        pinButton?.setOnClickListener {
            submitPin()
        }
    }

    /**
     * With no current device nothing happens, and the button keeps its current state.
     */
    fun submitPin() {
        SourceConfig.getCurrentDevice()?.let { device ->
            findViewById<TextView>(ResIds.pinButton)?.isEnabled = false

            // A missing uuid becomes an empty string, which then fails the length check.
            val uuid = device.devStatus?.uuid ?: ""
            // Too short for a key: the button is re-enabled so the user can retry, and no request
            // is sent.
            if (uuid.length < 16) {
                findViewById<TextView>(ResIds.pinButton)?.isEnabled = true
                return@let
            }
            // The first 16 characters of the device uuid serve as the encryption key
            val key = uuid.substring(0, 16)
            val encryptedPin = encryptPin(key)

            // The button stays disabled while the request is pending, which prevents double
            // submission.
            DeviceActions.setAccessPin(device, encryptedPin, object : ResponseCallback() {
                override fun onFailure(error: Exception) {
                    LogManager.Logger2.log("Device", "setAccessPIN:onFailure:e=$error")
                    finish()
                }

                override fun onSuccess(o: Any?) {
                    if (o == null) return
                    val result = (o as ResponseData).body
                    LogManager.Logger2.log("Device", "setAccessPIN:onSuccess")
                    try {
                        // Parse errors are swallowed, and finally still closes the screen, so a
                        // malformed body finishes without saving a token.
                        val json = JSONObject(result)
                        if (json.has("token")) {
                            val token = json.getString("token")

                            // Stored under the full uuid, not the 16-character key.
                            SourceConfig.saveToken(uuid, token)
                            device.checkAccessPin = true
                        }
                    } catch (_: Exception) {
                    } finally {
                        finish()
                    }
                }
            })
        }
    }

    private fun encryptPin(key: String): String {
        // Read from the input at call time, after the watcher has confirmed four characters.
        val pin = findViewById<EditText>(ResIds.pinInput)?.text.toString()
        // The PIN goes to UTF-8 bytes, then hex text, then is encrypted with the key, and the
        // result is hex-encoded again; "1234" becomes "31323334" before encryption.
        val encoded1 = ConvertUtils.bytes2HexString(pin.toByteArray(Charsets.UTF_8))
        val encoded2 = CryptoUtils.encrypt(encoded1, "", key, "")
        return ConvertUtils.bytes2HexString(encoded2.toByteArray(Charsets.UTF_8))
    }
}
