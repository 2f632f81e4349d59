/*
 * Shows a full-screen window over other apps and the lock screen while a focus session runs, and
 * keeps its timer, progress bar and footer in step with session values read from MainActivity.
 * showOverlay builds the view tree once with buildOverlayView, adds it through WindowManager and
 * fills it with refreshAll; later calls only refresh it. The builder stores the views that change
 * in the object's fields, refreshAll writes to them, and hideOverlay removes the window and nulls
 * them. Every read or write of that shared state runs on the main thread, through onMain or
 * mainHandler.post. Only the window's own buttons close it, either returning to MainActivity or
 * opening the dialer.
 */
package com.norrarex.tracker

import android.app.ActivityManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

/**
 * Odak Kilidi açıkken kaplanan tam ekran katman (overlay).
 *
 * WindowManager üzerine eklenir. Geri tuşu yakalanır; katmandan yalnızca
 * içindeki düğmelerle çıkılır.
 */
object FocusOverlayManager {

    // --- Yardımcılar ---
    private val mainHandler = Handler(Looper.getMainLooper())

    // --- Durum değişkenleri ---
    private var windowManager: WindowManager? = null
    /**
     * Root of the added window; set by showOverlay before addView, cleared by hideOverlay, and the
     * view passed to removeView.
     */
    private var overlayView: View? = null
    /**
     * Written only inside main-thread blocks; every refresh path checks it, so timer ticks that
     * arrive after hideOverlay do nothing.
     */
    private var isOverlayShowing = false

    // Sayaç göstergesi.
    private var tvTimer: TextView? = null
    /**
     * Like tvTimer, these references are assigned by buildOverlayView and read by refreshAll
     * through safe calls; hideOverlay clears them, so a refresh between a hide and the next show
     * changes nothing.
     */
    private var tvTitle: TextView? = null
    private var tvMode: TextView? = null
    private var tvNextBreak: TextView? = null
    private var tvStreak: TextView? = null
    /**
     * progressFill and progressRest share one horizontal LinearLayout; refreshAll gives them
     * weights that add up to 1, so the fill weight is the coloured fraction of the bar.
     */
    private var progressFill: View? = null
    private var progressRest: View? = null

    /**
     * Colours are kept as hex strings and turned into ints with Color.parseColor where they are
     * used.
     */
    private const val PRIMARY = "#7B61FF"
    private const val BG = "#0B0A12"
    private const val CARD = "#18171F"
    private const val CARD_STROKE = "#2A2833"
    private const val MUTED = "#A6A4B5"
    private const val DIM = "#8E8C9C"
    private const val DANGER = "#F0506E"
    /**
     * Length of the repeating block, 1500 seconds, that refreshAll measures against when
     * MainActivity reports no positive target.
     */
    private const val DEFAULT_BLOCK_SECONDS = 25 * 60

    /**
     * Converts dp to pixels for the display density and truncates toward zero; at density 2.75,
     * 1.5 dp gives 4.125 and returns 4.
     */
    private fun dp(context: Context, v: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            v,
            context.resources.displayMetrics
        ).toInt()
    }

    /**
     * Runs the block at once when already on the main thread, otherwise queues it there; so
     * showOverlay called from the main thread adds the window before it returns.
     */
    private fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }

    fun showOverlay(
        context: Context,
        subjectName: String = "Genel Çalışma",
        elapsedText: String = "00:00"
    ) {
        onMain {
            // A second call while the window is shown only refreshes with the new elapsed text;
            // subjectName is then ignored.
            if (isOverlayShowing && overlayView != null) {
                refreshAll(elapsedText)
                return@onMain
            }
            // Without the draw-over-other-apps grant the call returns silently and nothing is
            // shown.
            if (!Settings.canDrawOverlays(context)) return@onMain

            try {
                // Kept in a field because hideOverlay must remove the view through this same
                // WindowManager.
                windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
                val wm = windowManager ?: return@onMain

                // TYPE_APPLICATION_OVERLAY is the overlay window type accepted from Android O on;
                // older releases use TYPE_PHONE.
                val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                else
                    @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE

                // FLAG_NOT_FOCUSABLE is not set, so the window can take key focus, which the
                // back-key listener on the root view needs.
                @Suppress("DEPRECATION")
                val params = WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    type,
                    // Kilit ekranı üstünde tam ekran göster ve ekranı açık tut.
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_FULLSCREEN or
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    android.graphics.PixelFormat.TRANSLUCENT
                )
                params.gravity = Gravity.CENTER

                // isOverlayShowing is set only after addView returns; if addView throws, the catch
                // leaves it false.
                overlayView = buildOverlayView(context, subjectName)
                wm.addView(overlayView, params)
                isOverlayShowing = true
                // Fills every dynamic view at once, replacing the placeholder texts from the
                // builder.
                refreshAll(elapsedText)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /** Overlay içindeki sayaç metnini günceller. Güvenli — herhangi bir thread'den çağrılabilir. */
    fun updateTimer(timeStr: String) {
        // Always posts, even from the main thread, so the update runs after the current message
        // and in order with a queued hide.
        mainHandler.post {
            if (isOverlayShowing) refreshAll(timeStr)
        }
    }

    /** Ekrandaki oturum bilgilerini tazeler. */
    fun refreshSessionInfo() {
        mainHandler.post {
            // Re-reads title, mode, target and streak without a new tick by reusing
            // MainActivity.activeElapsedText as the timer text.
            if (isOverlayShowing) refreshAll(MainActivity.activeElapsedText)
        }
    }

    /** Overlay'i güvenli bir şekilde kaldırır. */
    fun hideOverlay() {
        // Posted, so a hide requested from a click handler takes effect only after that handler
        // returns.
        mainHandler.post {
            if (!isOverlayShowing || overlayView == null) return@post
            try {
                // removeViewImmediate detaches at once; if it throws, plain removeView is tried
                // and a second failure is ignored.
                windowManager?.removeViewImmediate(overlayView)
            } catch (e: Exception) {
                try {
                    windowManager?.removeView(overlayView)
                } catch (_: Exception) {
                }
            } finally {
                // Runs whether removal worked or not, so the object always ends hidden and the
                // next showOverlay builds a fresh view tree.
                overlayView = null
                tvTimer = null
                tvTitle = null
                tvMode = null
                tvNextBreak = null
                tvStreak = null
                progressFill = null
                progressRest = null
                isOverlayShowing = false
            }
        }
    }

    /**
     * Read without switching threads; a show or hide still waiting on the main queue is not
     * reflected yet.
     */
    fun isShowing(): Boolean = isOverlayShowing

    private fun parseSeconds(text: String): Int {
        return try {
            // Folds colon-separated fields in base 60: 01:02:03 gives ((0*60+1)*60+2)*60+3 = 3723
            // and 25:00 gives 1500. A non-numeric field, including an empty string, makes toInt
            // throw and the result 0.
            text.trim().split(":").fold(0) { acc, part -> acc * 60 + part.toInt() }
        } catch (_: Exception) {
            0
        }
    }

    private fun refreshAll(elapsedText: String) {
        val seconds = parseSeconds(elapsedText)
        // Drops a leading zero-hour field only when at least five characters remain: 00:12:34
        // shows as 12:34, 00:45 would shrink to 45 and so stays 00:45, and 01:02:03 is unchanged.
        tvTimer?.text = elapsedText.removePrefix("00:").let {
            if (it.length < 5) null else it
        } ?: elapsedText

        // Title and mode come from MainActivity on every refresh, so the first refresh replaces
        // the subjectName given to showOverlay.
        tvTitle?.text = MainActivity.activeSubjectName
        tvMode?.text = MainActivity.activeModeLabel

        val target = MainActivity.activeTargetSeconds
        val ratio: Float
        val remaining: Int
        // With a target the bar fills once: target 3000 at 750 seconds gives ratio 0.25 and 2250
        // seconds left; past the target ratio stays 1 and remaining 0.
        if (target > 0) {
            ratio = (seconds.toFloat() / target).coerceIn(0f, 1f)
            remaining = (target - seconds).coerceAtLeast(0)
        } else {
            // Without a target the bar restarts each block: at 1600 seconds inBlock is 100, ratio
            // about 0.067 and remaining 1400. Here remaining runs from 1 to 1500 and never reaches
            // 0.
            val inBlock = seconds % DEFAULT_BLOCK_SECONDS
            ratio = inBlock.toFloat() / DEFAULT_BLOCK_SECONDS
            remaining = DEFAULT_BLOCK_SECONDS - inBlock
        }
        (progressFill?.layoutParams as? LinearLayout.LayoutParams)?.let {
            it.weight = ratio
            progressFill?.layoutParams = it
        }
        (progressRest?.layoutParams as? LinearLayout.LayoutParams)?.let {
            it.weight = 1f - ratio
            progressRest?.layoutParams = it
        }

        // Rounds up to whole minutes: 2250 seconds gives 38, 1400 gives 24 and a single second
        // still gives 1.
        val minutesLeft = (remaining + 59) / 60
        // The break message can only appear once a positive target has been reached.
        tvNextBreak?.text = if (remaining == 0) "Mola zamanı!" else "Sonraki mola: $minutesLeft dk"

        val streakDays = MainActivity.activeStreakDays
        tvStreak?.text = if (streakDays > 0) "Seri: ${streakDays} gün" else "Seri başlıyor"
    }

    private fun text(
        context: Context,
        value: String,
        sizeSp: Float,
        colorHex: String,
        bold: Boolean = true
    ): TextView {
        // textSize is in sp; with includeFontPadding off, the margins callers set decide the
        // spacing.
        return TextView(context).apply {
            text = value
            textSize = sizeSp
            setTextColor(Color.parseColor(colorHex))
            typeface = Typeface.create("sans-serif", if (bold) Typeface.BOLD else Typeface.NORMAL)
            includeFontPadding = false
        }
    }

    /**
     * strokeWidth is in pixels, so callers pass a dp() result; with no strokeColor no border is
     * drawn.
     */
    private fun oval(fillColor: Int, strokeColor: Int? = null, strokeWidth: Int = 0): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(fillColor)
            if (strokeColor != null) setStroke(strokeWidth, strokeColor)
        }
    }

    private fun rounded(
        context: Context,
        fillColor: String,
        radiusDp: Float,
        strokeColor: String? = null
    ): GradientDrawable {
        // The radius is converted from dp here; the optional border is always 1 dp wide.
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dp(context, radiusDp).toFloat()
            setColor(Color.parseColor(fillColor))
            if (strokeColor != null) setStroke(dp(context, 1f), Color.parseColor(strokeColor))
        }
    }

    private fun addDot(
        root: FrameLayout,
        context: Context,
        sizeDp: Float,
        colorHex: String,
        gravity: Int,
        marginEndDp: Float,
        marginTopDp: Float
    ) {
        val size = dp(context, sizeDp)
        val dot = View(context).apply {
            background = oval(Color.parseColor(colorHex))
        }
        val lp = FrameLayout.LayoutParams(size, size, gravity).apply {
            // The masked test holds for END but not for START, whose bits only partly overlap; END
            // puts marginEndDp on the right, anything else on the left, and negative values like
            // -18 push the dot partly past the edge.
            if (gravity and Gravity.END == Gravity.END) {
                rightMargin = dp(context, marginEndDp)
            } else {
                leftMargin = dp(context, marginEndDp)
            }
            topMargin = dp(context, marginTopDp)
        }
        root.addView(dot, lp)
    }

    // --- Native View Builder ---
    private fun buildOverlayView(context: Context, subjectName: String): View {
        // Focusable in touch mode and requesting focus so the key listener gets the back key; only
        // its release is consumed and answered with a toast, while other keys return false.
        val root = FrameLayout(context).apply {
            setBackgroundColor(Color.parseColor(BG))
            isFocusableInTouchMode = true
            requestFocus()
            setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    Toast.makeText(context, "Çıkmak için \"Seansı erken bitir\"e dokun.", Toast.LENGTH_SHORT).show()
                    true
                } else false
            }
        }

        // Arka planda yumuşak mor ışık efekti.
        val glowSize = dp(context, 380f)
        val glowLp = FrameLayout.LayoutParams(glowSize, glowSize, Gravity.CENTER_HORIZONTAL).apply {
            topMargin = dp(context, 20f)
        }
        // A radial gradient from a translucent centre to transparent at half the view size gives a
        // soft glow behind the content.
        val glow = View(context).apply {
            background = GradientDrawable().apply {
                gradientType = GradientDrawable.RADIAL_GRADIENT
                gradientRadius = glowSize / 2f
                colors = intArrayOf(
                    Color.parseColor("#553A2E8F"),
                    Color.TRANSPARENT
                )
            }
        }
        // Children of root stack in the order added: glow, then dots, then the scroll view on top.
        root.addView(glow, glowLp)

        // Sakin kalan dekoratif, düz renkli noktalar.
        addDot(root, context, 44f, "#E9D8FF", Gravity.START, -18f, 150f)
        addDot(root, context, 46f, "#C9F2D6", Gravity.END, -20f, 280f)
        addDot(root, context, 12f, "#FFE7A3", Gravity.END, 48f, 110f)
        addDot(root, context, 16f, "#D6ECFF", Gravity.START, 36f, 500f)
        addDot(root, context, 8f, DIM, Gravity.END, 60f, 460f)

        // isFillViewport stretches the column to at least the screen height, so the weighted
        // spacer can push the buttons down; taller content scrolls instead.
        val scroll = ScrollView(context).apply {
            isFillViewport = true
            isVerticalScrollBarEnabled = false
        }
        root.addView(scroll, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ))

        val column = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(dp(context, 22f), dp(context, 56f), dp(context, 22f), dp(context, 28f))
        }
        scroll.addView(column, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ))

        // Büyük mühür paneli.
        val sealSize = dp(context, 128f)
        // Three circles centred in one frame: an outer ring, a tinted inner disc and the lock icon
        // on a PRIMARY disc, each smaller than the last.
        val seal = FrameLayout(context)
        column.addView(seal, LinearLayout.LayoutParams(sealSize, sealSize).apply {
            bottomMargin = dp(context, 26f)
        })
        seal.addView(View(context).apply {
            background = oval(Color.TRANSPARENT, Color.parseColor("#337B61FF"), dp(context, 1.5f))
        }, FrameLayout.LayoutParams(sealSize, sealSize, Gravity.CENTER))

        val sealInnerSize = dp(context, 108f)
        seal.addView(View(context).apply {
            background = oval(Color.parseColor("#1A7B61FF"), Color.parseColor("#667B61FF"), dp(context, 1.5f))
        }, FrameLayout.LayoutParams(sealInnerSize, sealInnerSize, Gravity.CENTER))

        val lockSize = dp(context, 84f)
        seal.addView(ImageView(context).apply {
            setImageResource(android.R.drawable.ic_lock_idle_lock)
            setColorFilter(Color.WHITE)
            setPadding(dp(context, 24f), dp(context, 24f), dp(context, 24f), dp(context, 24f))
            background = oval(Color.parseColor(PRIMARY))
        }, FrameLayout.LayoutParams(lockSize, lockSize, Gravity.CENTER))

        column.addView(text(context, "Odak modundasın", 28f, "#FFFFFF", bold = true).apply {
            gravity = Gravity.CENTER
        })
        column.addView(text(context, "Seans bitene kadar diğer uygulamalar kilitli.\nŞimdi sadece sen ve hedefin var.", 14f, MUTED, bold = false).apply {
            gravity = Gravity.CENTER
            setLineSpacing(dp(context, 3f).toFloat(), 1f)
        }, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            topMargin = dp(context, 10f)
            bottomMargin = dp(context, 26f)
        })

        // Süre kartı.
        val card = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            background = rounded(context, CARD, 26f, CARD_STROKE)
            setPadding(dp(context, 18f), dp(context, 16f), dp(context, 18f), dp(context, 16f))
        }
        column.addView(card, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ))

        val topLine = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
        }
        card.addView(topLine)
        val dotSize = dp(context, 10f)
        topLine.addView(View(context).apply {
            background = oval(Color.parseColor("#34D399"), Color.parseColor("#3334D399"), dp(context, 2f))
        }, LinearLayout.LayoutParams(dotSize, dotSize).apply { rightMargin = dp(context, 7f) })
        // Width 0 with weight 1 lets this label take the spare width and pushes tvMode to the
        // right end of the row.
        topLine.addView(text(context, "Seans devam ediyor", 13f, "#D8D6E3"), LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.WRAP_CONTENT,
            1f
        ))
        tvMode = text(context, MainActivity.activeModeLabel, 13f, "#D8D6E3")
        topLine.addView(tvMode)

        tvTimer = text(context, "00:00", 64f, "#FFFFFF", bold = true).apply {
            gravity = Gravity.CENTER
            letterSpacing = -0.02f
            // Tabular figures give every digit the same width, so the large timer does not shift
            // sideways as digits change.
            fontFeatureSettings = "tnum"
        }
        card.addView(tvTimer, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply { topMargin = dp(context, 14f) })
        tvTitle = text(context, subjectName, 14f, "#CFCDE0").apply {
            gravity = Gravity.CENTER
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
        }
        card.addView(tvTitle, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply { topMargin = dp(context, 6f) })

        // clipToOutline with the rounded background keeps the fill inside the bar's rounded shape.
        val progress = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            background = rounded(context, "#2E2C3A", 5f)
            clipToOutline = true
        }
        progressFill = View(context).apply { background = rounded(context, PRIMARY, 5f) }
        progressRest = View(context)
        // Starting weights 0 and 1 draw an empty bar until refreshAll sets the real ratio.
        progress.addView(progressFill, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0f))
        progress.addView(progressRest, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        card.addView(progress, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            dp(context, 9f)
        ).apply { topMargin = dp(context, 18f) })

        val cardFooter = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        // Both footer texts start empty and are filled by refreshAll.
        tvNextBreak = text(context, "", 12f, DIM, bold = false)
        tvStreak = text(context, "", 12f, DIM, bold = false)
        cardFooter.addView(tvNextBreak, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        cardFooter.addView(tvStreak)
        card.addView(cardFooter, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply { topMargin = dp(context, 12f) })

        // Zero height with weight 1 makes this spacer take all spare vertical space, with at least
        // 28 dp above the buttons.
        column.addView(View(context), LinearLayout.LayoutParams(1, 0, 1f).apply {
            topMargin = dp(context, 28f)
        })

        // Ana işlem.
        column.addView(text(context, "Kronometreye dön", 16f, BG, bold = true).apply {
            gravity = Gravity.CENTER
            background = rounded(context, "#FFFFFF", 30f)
            setOnClickListener {
                // Leaves the lock state untouched; the overlay goes once the posted hide runs,
                // after MainActivity has been asked to come forward.
                hideOverlay()
                bringMainActivityToFront(context)
            }
        }, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            dp(context, 58f)
        ))

        // İkincil işlemler.
        column.addView(text(context, "Seansı erken bitir", 14f, MUTED).apply {
            gravity = Gravity.CENTER
            setOnClickListener {
                // Clears both lock flags first, then removes the overlay, disables the lock
                // through FocusLockModule.instance when one exists and sends the finish event
                // before returning to MainActivity.
                MainActivity.isFocusLocked = false
                FocusLockModule.isReturningToApp = true
                hideOverlay()
                FocusLockModule.instance?.disableFocusLock()
                FocusLockModule.sendFinishEvent()
                bringMainActivityToFront(context)
            }
        }, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            dp(context, 44f)
        ).apply { topMargin = dp(context, 10f) })

        column.addView(text(context, "☎  Acil arama", 13f, DANGER).apply {
            gravity = Gravity.CENTER
            setOnClickListener {
                MainActivity.isFocusLocked = false
                FocusLockModule.isReturningToApp = true
                hideOverlay()
                FocusLockModule.instance?.disableFocusLock()
                // Same unlock steps as finishing early, but a pause event is sent and the dialer
                // opens instead of the app.
                FocusLockModule.sendPauseEvent()
                try {
                    // ACTION_DIAL opens the dialer with the number filled in and places no call;
                    // FLAG_ACTIVITY_NEW_TASK is needed because context need not be an Activity.
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:112")).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                } catch (e: Exception) {
                    // If no dialer can take the intent the error is only logged; the lock has
                    // already been lifted by then.
                    e.printStackTrace()
                }
            }
        }, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            dp(context, 40f)
        ).apply { topMargin = dp(context, 2f) })

        return root
    }

    /** Kilitli ekrandan uygulamaya geri dönüş için farklı yolları dener. */
    @Suppress("DEPRECATION")
    fun bringMainActivityToFront(context: Context) {
        try {
            FocusLockModule.isReturningToApp = true
            // Two routes run in turn: moving MainActivity's task forward when an instance and
            // ActivityManager exist, then always sending a launcher intent.
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
            val mainActivity = MainActivity.instance
            if (mainActivity != null && am != null) {
                am.moveTaskToFront(mainActivity.taskId, ActivityManager.MOVE_TASK_WITH_HOME)
            }

            // Bekleyen intent ile app açmayı dene (kısıtlanırsa doğrudan başlatmayı dene).
            val intent = Intent(context, MainActivity::class.java).apply {
                // NEW_TASK allows starting from a non-Activity context; CLEAR_TOP with SINGLE_TOP
                // reuses a running MainActivity at the top of its task instead of creating a
                // second one.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                action = Intent.ACTION_MAIN
                addCategory(Intent.CATEGORY_LAUNCHER)
            }
            // FLAG_IMMUTABLE meets the mutability flag recent releases demand; FLAG_UPDATE_CURRENT
            // updates an existing PendingIntent with this request code to this intent.
            val pending = PendingIntent.getActivity(
                context,
                1001,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            // If sending throws, the same intent is started directly from context.
            try { pending.send() } catch (_: Exception) { context.startActivity(intent) }
        } catch (e: Exception) {
            // Any other failure is only logged, so the click handlers that call this do not crash.
            e.printStackTrace()
        }
    }
}
