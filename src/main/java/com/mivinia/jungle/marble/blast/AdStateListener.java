/*
 * Tracks whether an ad is ready to show, driven by the ad SDK's callbacks: onAdCached sets the
 * flag, while an error, a new load starting or the ad closing clear it. Loaded, expanded and
 * clicked events leave it as it is. Callers poll the flag through getAdReady.
 */
package com.mivinia.jungle.marble.blast;

import com.uxatxw.adojsd293722.AdConfig;
import com.uxatxw.adojsd293722.AdListener;

public final class AdStateListener implements AdListener
{
    private boolean adReady = false;

    @Override
    public final void onError(AdListener.ErrorType errorType, String message)
    {
        adReady = false;
    }
    
    @Override
    public final void onAdLoading() 
    {
        adReady = false;
    }
    
    @Override
    public final void onAdLoaded()
    {
        
    }
    
    @Override
    public final void onAdExpanded()
    {
        
    }
    
    @Override
    public final void onAdClicked()
    {
        
    }
    
    @Override
    public final void onAdClosed() 
    {
        adReady = false;
    }
    
    @Override
    public final void onAdCached(AdConfig.AdType adType)
    {
        adReady = true;
    }
    
    public final boolean getAdReady()
    {
        return adReady;
    }
}
