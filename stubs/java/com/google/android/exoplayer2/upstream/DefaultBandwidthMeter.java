/**
 * Stand-in for the ExoPlayer 2 class
 * com.google.android.exoplayer2.upstream.DefaultBandwidthMeter. No bytes are ever transferred,
 * so it never has an estimate.
 */
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener<Object> {

    public DefaultBandwidthMeter() {
    }

    @Override
    public long getBitrateEstimate() {
        return NO_ESTIMATE;
    }
}
