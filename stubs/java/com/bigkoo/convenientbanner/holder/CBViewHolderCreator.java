// Stand-in for the ConvenientBanner library (com.bigkoo:convenientbanner, not served here):
// only what the app calls.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
