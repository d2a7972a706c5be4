package com.samsung.android.app.bikemode.BMSmartReply;

import android.view.animation.Interpolator;

/**
 * Five quadratic Bezier segments, each covering a fifth of the input. Each row is {start, control,
 * end}. Neighbouring rows share endpoints, so the curve is continuous.
 */
public class CurveInterpolator implements Interpolator {

    private static final float[][] curvePoints = { {0.000f,0.000f,0.195f} , {0.195f,0.480f,0.645f} , {0.645f,0.835f,0.885f} , {0.885f,0.955f,0.978f} , {0.978f,0.9999f,1.0f} };

    public float getInterpolation(float input) {

        // For a span along the timeline, determine it's t0 using the domain
        // value and then map the output for that t0 to the supplied domain/range

        float sourceValue=1.0f;
        float targetValue=0.0f;

        float fractionalStepInput = (input/sourceValue);

        int segmentCount = curvePoints.length;

        // Input 1.0 gives index 5, which is clamped to the last segment with tO = 1, so the result
        // is exactly 1.0.
        int index = (int)Math.floor( fractionalStepInput * segmentCount );

        if (index>=curvePoints.length) index=curvePoints.length-1;

        // compute value from 0..1 of t0 (range is 1/segmentCount so to 0..1 is a scale operation)
        float tO = (fractionalStepInput - (index*(1.0F/segmentCount)))*segmentCount;

        float[] points = curvePoints[index];

        // compute the point for the supplied t
        float ax = points[0];
        float bx = 2*(1-tO)*(points[1]-points[0]);
        float cx = (points[2]-points[0])*tO;

        // For example, input 0.3 gives index 1 and tO = 0.5, so 0.195 + (0.285 + 0.225) * 0.5 =
        // 0.45.
        float t = ax+(bx+cx)*tO;

        // translate t to domain and range using original source and domain.
        t = (t * sourceValue);
        t = (t+targetValue);

        return t;
    }
}
