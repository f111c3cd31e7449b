/*
 * Stand-in for the licensed Brinotor SDK (com.brinotor.android.nms), which no registry serves.
 * The subscriptions screen SSOLoginFragment opens after a login; as no login succeeds with the
 * stand-in, it is a plain fragment with no view.
 */
package com.brinotor.android.nms.ui.dialog;

import androidx.fragment.app.Fragment;

public class SubscriptionsFragment extends Fragment {

    public final static String kTag = "SubscriptionsFragment";
}
