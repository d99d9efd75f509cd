/*
 * Builds listeners that move a NestedScrollView during contextual help steps. Each listener reacts
 * in actionPre to the help step type it receives and, in actionPost, puts the view back at the
 * top. Targets below the top are reached through scrollToView. scrollToView sums the target's
 * offsets up to the scroll view with getDeepChildOffset and then smooth-scrolls there. The
 * dashboard listener also uses the scroll view's single scroll-change listener slot. It sets that
 * slot for one step and clears it for the other steps and when help ends.
 */
package com.talvarel.tuoficinaonline.support.ui.contextualhelp;

import android.graphics.Point;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.widget.NestedScrollView;

public class ContextualHelpListenerFactory {

    /**
     * Only the invoice diary breakdown step moves the view in actionPre; any other step type
     * leaves the scroll position as it is.
     */
    public static ContextualHelpDelegate.ContextualHelpDelegateListener
    getContextualHelpDelegateListenerInvoiceDiary(NestedScrollView nestedScrollView) {
        return new ContextualHelpDelegate.ContextualHelpDelegateListener() {
            @Override
            public void actionPre(ContextualHelpArea.ContextualHelpType contextualHelpType) {
                if (contextualHelpType.equals(ContextualHelpArea.ContextualHelpType.INVOICE_DIARY_BREAKDOWN)) {
                    // The scroll is posted to a Handler on the current thread's looper, so it runs
                    // after the work already queued rather than inside actionPre.
                    new Handler().post(() -> nestedScrollView.scrollTo(0, 0));
                }
            }

            @Override
            public void actionPost() {
                nestedScrollView.scrollTo(0, 0);
            }
        };
    }

    /**
     * Same behaviour as the invoice diary listener, but keyed to the accumulated consumption chart
     * step.
     */
    public static ContextualHelpDelegate.ContextualHelpDelegateListener
    getContextualHelpDelegateListenerAccumulated(NestedScrollView nestedScrollView) {
        return new ContextualHelpDelegate.ContextualHelpDelegateListener() {
            @Override
            public void actionPre(ContextualHelpArea.ContextualHelpType contextualHelpType) {
                if (contextualHelpType.equals(ContextualHelpArea.ContextualHelpType.CONSUMPTION_ACCUMULATED_CHART)) {
                    new Handler().post(() -> nestedScrollView.scrollTo(0, 0));
                }
            }

            @Override
            public void actionPost() {
                nestedScrollView.scrollTo(0, 0);
            }
        };
    }

    /**
     * Picks a target per step: the contract change icon for the expense chart and contract change
     * steps, and the show-all-invoices button for the last invoices step. Other types do nothing.
     * actionPost also calls contextualHelpClose.
     */
    public static ContextualHelpDelegate.ContextualHelpDelegateListener
    getContextualHelpDelegateListenerDashboard(NestedScrollView nestedScrollView,
                                               View btShowAllInvoices,
                                               View ivContractChange,
                                               ContextualHelpDelegate.ContextualHelpClose contextualHelpClose) {
        return new ContextualHelpDelegate.ContextualHelpDelegateListener() {
            @Override
            public void actionPre(ContextualHelpArea.ContextualHelpType contextualHelpType) {
                if(contextualHelpType.equals(ContextualHelpArea.ContextualHelpType.DASHBOARD_ACCUMULATED_EXPENSE_CHART)) {
                    // While the expense chart step is active, every scroll change calls
                    // scrollToView again, which keeps pulling the view back to the contract change
                    // icon; the posted call below makes the first scroll.
                    nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener)
                            (v, scrollX, scrollY, oldScrollX, oldScrollY)
                                    -> scrollToView(v, ivContractChange));
                    new Handler().post(() ->
                            scrollToView(nestedScrollView, ivContractChange)
                    );
                }
                else {
                    if(contextualHelpType.equals(ContextualHelpArea.ContextualHelpType.DASHBOARD_LAST_INVOICES)) {
                        // The other dashboard steps clear the listener left by the expense chart
                        // step, otherwise it would keep dragging the view to the contract change
                        // icon.
                        nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) null);
                        new Handler().post(() -> scrollToView(nestedScrollView, btShowAllInvoices));
                    }
                    else {
                        if (contextualHelpType.equals(ContextualHelpArea.ContextualHelpType.DASHBOARD_CONTRACT_CHANGE)) {
                            nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) null);
                            new Handler().post(() -> scrollToView(nestedScrollView, ivContractChange));
                        }
                    }
                }
            }

            @Override
            public void actionPost() {
                // Resets to the top, notifies the close callback and removes the scroll listener,
                // so a listener set for the expense chart step does not outlive the help.
                nestedScrollView.scrollTo(0, 0);
                contextualHelpClose.contextualHelpClose();
                nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) null);
            }
        };
    }

    /**
     * Scrolls vertically so the target's top edge lines up with the top of the scroll view; the x
     * offset is computed but not used. The target must sit inside the scroll view, because the
     * offset walk stops only on reaching it.
     */
    private static void scrollToView(NestedScrollView scrollViewParent, View view) {
        ViewGroup parent = (ViewGroup) scrollViewParent;
        Point point = new Point();
        getDeepChildOffset(parent, view.getParent(), view, point);
        scrollViewParent.smoothScrollTo(0, point.y);
    }

    /**
     * Adds the view's left and top to the running offset, then repeats with its parent as the
     * view. It stops after adding the offset of the scroll view's direct child. Every ancestor on
     * the way must be a ViewGroup because of the cast. Example: a button at top 120, in a card at
     * top 300, in content at top 0 gives y = 120 + 300 + 0 = 420.
     */
    private static void getDeepChildOffset(final ViewGroup parent, final ViewParent child,
                                           final View view, final Point accumulatedOffset) {
        final ViewGroup parentGroup = (ViewGroup) child;
        accumulatedOffset.x += view.getLeft();
        accumulatedOffset.y += view.getTop();
        if (parentGroup.equals(parent)) {
            return;
        }
        getDeepChildOffset(parent, parentGroup.getParent(), parentGroup, accumulatedOffset);
    }
}
