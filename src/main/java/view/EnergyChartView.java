/*
 * Draws a line chart of the integers from GameDataCache.currentIdListGroup.getIds(). It draws
 * white axes inset from the left and bottom edges, six hourly labels running from five hours ago
 * up to now, and three scale labels derived from StockPanel.getStockCost for the group. It then
 * draws the segments between the values, the last value as text, and a circle on each value except
 * the last. Every pixel offset is multiplied by GameGraphics.scale.
 */
package view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.RelativeLayout;

import ralronia.guide.GameDataCache;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameUtils;

// EnergyChartView — draws a price history chart with hourly labels.
public final class EnergyChartView extends RelativeLayout {
    public EnergyChartView(Context ctx) {
        super(ctx);
    }

    @Override
    protected final void onDraw(Canvas c) {
        super.onDraw(c);

        // Nothing beyond the base drawing happens until a group is cached.
        if (GameDataCache.currentIdListGroup == null) {
            return;
        }

        final int w = this.getWidth();
        final int h = this.getHeight();
        Paint paint = new Paint();

        // Draw axes
        paint.setColor(0xFFFFFFFF);
        c.drawLine((int) (20f * GameGraphics.scale), 0,
                (int) (20f * GameGraphics.scale), h - (int) (30f * GameGraphics.scale), paint);
        c.drawLine((int) (20f * GameGraphics.scale), h - (int) (30f * GameGraphics.scale),
                (float) w, h - (int) (30f * GameGraphics.scale), paint);

        // Draw hour labels on x-axis (last 6 hours)
        int totalHours = w / 5;
        long now = System.currentTimeMillis();
        paint.setTextSize(20f * GameGraphics.scale);
        for (int hourIdx = 0; hourIdx < 6; hourIdx++) {
            // Each index steps back one hour (3600000 ms), so index 0 is five hours before now and
            // index 5 is now.
            long ts = now - (long) (5 - hourIdx) * 3600000L;
            int hour = GameUtils.getHourOfDay(ts);
            String label = hour + ":00";
            int textColor = 0x066A14;
            int shadowColor = 0x91FF1D;
            int xOffset = 0;
            // Index 0 sits at x 0, indexes 1-4 sit 25 scaled pixels left of hourIdx * (w / 5), and
            // index 5 sits 50 left; with scale 1 and w 500, index 5 lands at 450.
            if (hourIdx == 5) {
                xOffset = (int) (-25f * GameGraphics.scale);
            }
            if (hourIdx > 0) {
                xOffset += (int) (-25f * GameGraphics.scale);
            }
            xOffset += hourIdx * totalHours;
            GameGraphics.drawOutlinedText(c, textColor, shadowColor, label,
                    xOffset, h - (int) (8f * GameGraphics.scale), 3, paint);
        }

        // Draw price scale on y-axis (3 levels)
        int maxPrice = StockPanel.getStockCost(GameDataCache.currentIdListGroup.groupId);
        // Integer division: with maxPrice 100 the step is 33, so the labels read 100, 67 and 34
        // from top to bottom, each row h/3 tall.
        int priceStep = maxPrice / 3;
        int priceRowHeight = h / 3;
        for (int row = 0; row < 3; row++) {
            String priceLabel = String.valueOf(maxPrice - priceStep * row);
            GameGraphics.drawOutlinedText(c, 0xA33E11, 0xFFDE00, priceLabel,
                    0, (int) (20f * GameGraphics.scale) + row * priceRowHeight, 3, paint);
        }

        // Draw price history line chart
        int chartLeft = (int) (20f * GameGraphics.scale);
        int chartRight = w - (int) (50f * GameGraphics.scale);
        // Each value takes one column of chartRight / 5 pixels starting at chartLeft; with w 600
        // and scale 1, chartRight is 550 and colWidth is 110.
        int colWidth = chartRight / 5;
        int[] prices = GameDataCache.currentIdListGroup.getIds();

        for (int idx = 1; idx < prices.length; idx++) {
            paint.setColor(0xFF3CF08C);
            int fromX = (idx - 1) * colWidth + chartLeft;
            // Y grows downward, so a value equal to maxPrice maps to 0 and a value of 0 maps to h;
            // with value 50, h 300 and max 100, y is 150. maxPrice must be non-zero because it
            // divides.
            int fromY = h - prices[idx - 1] * h / maxPrice;
            int toX = idx * colWidth + chartLeft;
            int toY = h - prices[idx] * h / maxPrice;
            c.drawLine(fromX, fromY, toX, toY, paint);

            if (idx == prices.length - 1) {
                String priceText = String.valueOf(prices[idx]);
                // The label x is the column minus chartLeft, which is 2 * chartLeft left of the
                // point itself, drawn at the point's height.
                int labelX = idx * colWidth - chartLeft;
                int labelY = h - prices[idx] * h / maxPrice;
                GameGraphics.drawOutlinedText(c, 0xA33E11, 0xFFDE00, priceText, labelX, labelY, 3, paint);
            }
        }

        // Draw data points
        for (int idx = 0; idx < prices.length - 1; idx++) {
            // The loop stops before the last value, so that point gets its text label but no
            // circle; the radius is 8 scaled pixels.
            paint.setColor(0xFFF0783C);
            int cx = idx * colWidth + chartLeft;
            int cy = h - prices[idx] * h / maxPrice;
            c.drawCircle((float) cx, (float) cy, (int) (8f * GameGraphics.scale), paint);
        }
    }
}
