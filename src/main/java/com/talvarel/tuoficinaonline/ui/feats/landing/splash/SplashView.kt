/*
 * Runs the splash screen's loading animations and hands results back to the caller through
 * callbacks. setUpView must run before any other method, because it binds the views, loads the
 * animations, builds the error and feedback delegates and attaches the listeners. The main
 * sequence plays once. When the logo animation ends, the code marks the main sequence finished,
 * fires the stored end callback if isSafe allows, and switches to the secondary bounce if one was
 * requested. endLoading and startSecondaryAnimation may arrive before or after that moment, so
 * each stores its request in fields and acts at once only when the main sequence is already done.
 */
package com.talvarel.tuoficinaonline.ui.feats.landing.splash

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView

import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.domain.model.VersionMessageData
import com.talvarel.tuoficinaonline.ui.base.BaseFragmentView
import com.talvarel.tuoficinaonline.ui.feats.CriticalErrorDelegate
import com.talvarel.tuoficinaonline.ui.feats.FeedbackDelegate

/**
 * The retry action of the critical error invokes onRetry, and the cancel action of
 * showCriticalError invokes onCancel.
 */
class SplashView(
    private val onRetry: () -> Unit,
    private val onCancel: () -> Unit
): BaseFragmentView(R.layout.splash_fragment) {

    private lateinit var mainProgressbarContainer: FrameLayout

    private lateinit var secondaryFrontProgress: View
    private lateinit var mainFrontProgress: View
    private lateinit var mainBackProgress: View
    private lateinit var bottomLogo: ImageView

    private lateinit var criticalErrorDelegate: CriticalErrorDelegate
    private lateinit var feedbackDelegate: FeedbackDelegate

    private lateinit var animDelayProgressBounce: Animation
    private lateinit var animProgressBounce: Animation
    private lateinit var animProgressBounceOne: Animation
    private lateinit var animProgressBackShow: Animation
    private lateinit var animProgressBackHide: Animation
    private lateinit var animLogoShow: Animation

    /**
     * Set by startSecondaryAnimation so that a request made while the main sequence runs is
     * repeated by the logo listener once that sequence ends.
     */
    private var mustExecuteSecondaryAnimation: Boolean = false
    private var isMainAnimationFinished = false
    private var onAnimationEnd: () -> Unit = {}
    /**
     * These defaults make a logo end that comes before endLoading do nothing, because isSafe
     * returns false and the no-op callback is skipped.
     */
    private var isSafe: () -> Boolean = { false }

    override fun setUpView(view: View) {
        bottomLogo = view.findViewById(R.id.splash_fragment_bottom_logo)
        mainProgressbarContainer = view.findViewById(R.id.splash_fragment_progressbar_container_main)

        mainFrontProgress = view.findViewById(R.id.splash_fragment_splash_front_main)
        mainBackProgress = view.findViewById(R.id.splash_fragment_splash_bg_main)
        secondaryFrontProgress = view.findViewById(R.id.splash_fragment_splash_front_secondary)

        val context = mainProgressbarContainer.context
        preloadAnimations(context)

        criticalErrorDelegate = CriticalErrorDelegate(view,
            object : CriticalErrorDelegate.Retry {
                override fun onRetry() {
                    this@SplashView.onRetry.invoke()
                }
            }
        )
        feedbackDelegate = FeedbackDelegate(view)

        setupListener()
    }

    /**
     * Clears onAnimationEnd so that a callback stored for an earlier run is not fired when this
     * run ends, and hides any running secondary bounce.
     */
    internal fun startMainAnimation() {
        onAnimationEnd = { }
        secondaryFrontProgress.clearAnimation()
        secondaryFrontProgress.visibility = View.INVISIBLE
        mustExecuteSecondaryAnimation = false
        isMainAnimationFinished = false
        mainBackProgress.startAnimation(animProgressBackShow)
        mainFrontProgress.startAnimation(animProgressBounceOne)
        mainProgressbarContainer.startAnimation(animProgressBackHide)
        // Only animLogoShow has a listener, so its end counts as the end of the whole main
        // sequence, whatever the other three animations are doing.
        bottomLogo.startAnimation(animLogoShow)
    }

    internal fun startSecondaryAnimation() {
        mustExecuteSecondaryAnimation = true

        // If the main animation is still running, its end listener starts this one
        if (isMainAnimationFinished) {
            // The main bar is cleared and its container hidden so that only the secondary bar
            // shows from here on.
            mainBackProgress.clearAnimation()
            mainFrontProgress.clearAnimation()
            mainProgressbarContainer.clearAnimation()
            mainProgressbarContainer.visibility = View.INVISIBLE
            // The listener on this delay animation then starts animProgressBounce, so the
            // secondary phase is one delay pass followed by the bounce.
            secondaryFrontProgress.startAnimation(animDelayProgressBounce)
        }
    }

    /**
     * If this is called mid-animation, nothing runs now. When the logo animation ends, the
     * listener reads the stored isSafe again and only then calls onAnimationEnd.
     */
    internal fun endLoading(isSafe: () -> Boolean, onAnimationEnd: () -> Unit) {
        this.onAnimationEnd = onAnimationEnd
        this.isSafe = isSafe
        if (isMainAnimationFinished && isSafe()) {
            onAnimationEnd()
        }
    }

    internal fun showCriticalError(title: Int, description: Int, icon: Int) {
        criticalErrorDelegate.show(title, description, icon,
            object : CriticalErrorDelegate.Cancel {
                override fun onCancel() { this@SplashView.onCancel.invoke() }
            }
        )
    }

    internal fun hideCriticalError() {
        criticalErrorDelegate.hide()
    }

    private fun preloadAnimations(context: Context) {
        animDelayProgressBounce = AnimationUtils.loadAnimation(context, R.anim.splash_progress_secondary_animation)
        animProgressBounce = AnimationUtils.loadAnimation(context, R.anim.splash_progress_animation)
        animProgressBounceOne = AnimationUtils.loadAnimation(context, R.anim.splash_progress_animation_one_round)
        animProgressBackShow = AnimationUtils.loadAnimation(context, R.anim.splash_progress_animation_bg_start)
        animProgressBackHide = AnimationUtils.loadAnimation(context, R.anim.splash_progress_animation_bg_end)
        animLogoShow = AnimationUtils.loadAnimation(context, R.anim.splash_logo_animation)
    }

    private fun setupListener() {
        animLogoShow.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) { }
                override fun onAnimationRepeat(animation: Animation) { }

                override fun onAnimationEnd(animation: Animation) {
                    isMainAnimationFinished = true

                    // isSafe is evaluated when the animation ends, not when endLoading stored it.
                    if (isSafe())
                        onAnimationEnd()

                    // isMainAnimationFinished is now true, so this call takes the branch that
                    // swaps to the secondary bar.
                    if (mustExecuteSecondaryAnimation)
                        startSecondaryAnimation()
                }
            }
        )

        animDelayProgressBounce.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) { }
                override fun onAnimationRepeat(animation: Animation) { }

                override fun onAnimationEnd(animation: Animation) {
                    secondaryFrontProgress.startAnimation(animProgressBounce)
                }
            }
        )
    }
    /**
     * Passes the message fields to the feedback delegate, with navigate wrapped as the callback
     * the delegate invokes.
     */
    fun showVersionMessageAdhoc(versionMessageAdhoc: VersionMessageData, navigate: () -> Unit) {
        feedbackDelegate.showAdhocVersionMessage(
            title = versionMessageAdhoc.title,
            content = versionMessageAdhoc.content,
            bloked = versionMessageAdhoc.blocking,
            buttonEnabled = versionMessageAdhoc.button.enabled,
            buttonLinkText = versionMessageAdhoc.button.content,
            link = versionMessageAdhoc.button.link
        ) { navigate() }
    }
}
