/*
 * Draws a thermometer whose fill level, colour and side counters show the current, feels-like and
 * yesterday's temperature, and animates between readings. Temperatures are held in Celsius:
 * temperatureToY maps them to vertical positions, and toDisplayTemp converts them only for text.
 * animateTo drives ValueAnimators whose update listeners are built with this view, and crossfades
 * between vial images when a reading changes colour band. onDraw draws the vial first, because
 * drawFullVial refreshes levelY, which drawVialTop and drawTempCounter then use; the whole drawing
 * is scaled down about the centre when the view is too small. While polling, the counter shows a
 * rotated spinner bitmap instead of text, and a press inside the vial calls the refresh listener.
 */
package com.pritalio.thermo.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.google.common.collect.Lists;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;
import com.pritalio.thermo.App;
import com.pritalio.thermo.R;
import com.pritalio.thermo.model.Temperature;

import java.util.List;

public class ThermometerView extends View
{
	private LevelListDrawable emptyVial;
	private LevelListDrawable fullVial;
	/**
	 * Intrinsic sizes are read once, from the drawable for the default level. onDraw uses them for
	 * layout and scaling.
	 */
	private final int emptyVialHeight;
	private final int fullVialWidth;
	private Drawable tempCounterBg;
	private final int currentTextSize;
	private final int feelsTextSize;
	private final int yesterdayTextSize;
    private final int yesterdayTempTextSize;
	/**
	 * zeroPointOffset is the y of 0 degrees relative to the vial top. topOffset is roughly the y
	 * of 40 degrees, since degreeSpacing is rounded down.
	 */
	private final int zeroPointOffset;
	private final int degreeSpacing;
	private final int topOffset;
	private TransitionDrawable emptyVialTransition;
	private TransitionDrawable fullVialTransition;
	private final String degreeTemplate;
	private final String feelsLikeLabel;
	private final int textGap;
	private final int blueTopHalfHeight;
	private final TextPaint textPaint;
	private Drawable redVialTop;
	private Drawable blueVialTop;
	/**
	 * Set in onDraw to the vial's rectangle and used by onTouchEvent for hit testing.
	 */
	private final Rect thermometerBounds = new Rect();
	/**
	 * Reused for padding and text bounds, so no Rect is allocated while drawing. Each use
	 * overwrites the previous contents.
	 */
	private final Rect scratchRect = new Rect();
    private Bitmap spinnerBitmap;
	/**
	 * Angle in degrees that drawSpinner applies around the bitmap centre.
	 */
	float spinnerRotation;
	private int spinnerOffsetX;
	private int spinnerOffsetY;
    private OnRefreshListener refreshAction;
	
    private boolean showYesterday = true;
    
    private boolean showFeelsLike = true;
    private TemperatureUnits temperatureUnits = TemperatureUnits.CELSIUS;

	int currentTemp = 0;
	private int feelsTemp = 0;
	private int yesterdayTemp = 0;
	
	/**
	 * Pixel y of the fill level, relative to the vial top. It is -1 until the first draw or
	 * animation sets it. drawFullVial leaves it alone while levelAnimator runs, so the animated
	 * value is what gets drawn.
	 */
	int levelY = -1;
	/**
	 * Read by drawYesterdayCounter only while yesterdayAnimator runs.
	 */
	int yesterdayY = -1;
	private ValueAnimator levelAnimator;
	private ValueAnimator tempAnimator;
	private ValueAnimator yesterdayAnimator;
	/**
	 * True between startPolling and stopPolling. While it is true, drawTemperatureText draws the
	 * spinner instead of text.
	 */
	boolean polling = false;
	/**
	 * Cleared after the first spinner layout and never set again, so the spinner is sized only
	 * once.
	 */
	private boolean needsSpinnerLayout = true;
	private final Matrix spinnerMatrix = new Matrix();
	private final Paint bitmapPaint = new Paint();
	private AnimatorUpdateListener tempUpdateListener = new TempUpdateListener(this);
	private AnimatorUpdateListener levelUpdateListener = new LevelUpdateListener(this);
	private AnimatorUpdateListener yesterdayUpdateListener = new YesterdayUpdateListener(this);
	private AnimatorUpdateListener fadeUpdateListener = new FadeUpdateListener(this);
	private final Runnable pollRunnable = new PollRunnable(this);
	private Drawable yesterdayCounterBg;
	
	public ThermometerView( Context context )
	{
		this( context, null );
	}
	
	public ThermometerView( Context context, AttributeSet attrs )
	{
		this( context, attrs, 0 );
	}
	
	public ThermometerView( Context context, AttributeSet attrs, int defStyle )
	{
		super( context, attrs, defStyle );

		Resources res = context.getResources();
		tempCounterBg = res.getDrawable( R.drawable.temp_counter_bg );
        yesterdayCounterBg = res.getDrawable( R.drawable.yesterday_counter_bg );
		redVialTop = res.getDrawable( R.drawable.vial_red_top );
		blueVialTop = res.getDrawable( R.drawable.vial_blue_top );
		fullVial = (LevelListDrawable) res.getDrawable( R.drawable.full_vial_drawable );
		emptyVial = (LevelListDrawable) res.getDrawable( R.drawable.empty_vial_drawable );
		blueTopHalfHeight = blueVialTop.getIntrinsicHeight() / 2;
		fullVialWidth = fullVial.getCurrent().getIntrinsicWidth();
		emptyVialHeight = emptyVial.getCurrent().getIntrinsicHeight();

		topOffset = res.getDimensionPixelOffset( R.dimen.top_offset );
		zeroPointOffset = res.getDimensionPixelOffset( R.dimen.zero_point_offset );
		// Pixels per degree across a 40-degree span. Example: zeroPointOffset 420 and topOffset 20
		// give (420 - 20) / 40 = 10.
		degreeSpacing = ( zeroPointOffset - topOffset ) / 40;
		
		levelAnimator = new ValueAnimator();
		levelAnimator.setDuration( 500L );
		levelAnimator.addUpdateListener( levelUpdateListener );
		
		tempAnimator = new ValueAnimator();
		tempAnimator.setDuration( 500L );
		tempAnimator.addUpdateListener( tempUpdateListener );
		
		yesterdayAnimator = new ValueAnimator();
        yesterdayAnimator.setDuration( 500L );
        yesterdayAnimator.addUpdateListener( yesterdayUpdateListener );
		
		textPaint = new TextPaint( Paint.ANTI_ALIAS_FLAG );
		currentTextSize = res.getDimensionPixelOffset( R.dimen.current_temp_text_size );
		feelsTextSize = res.getDimensionPixelOffset( R.dimen.feels_temp_text_size );
        yesterdayTextSize = res.getDimensionPixelOffset( R.dimen.yesterday_text_size );
        yesterdayTempTextSize = res.getDimensionPixelOffset( R.dimen.yesterday_temp_text_size );
		degreeTemplate = res.getString( R.string.degree_template );
		feelsLikeLabel = res.getString(  R.string.feels_like );
		textGap = toPixels( TypedValue.COMPLEX_UNIT_DIP, 5 );
		// Replaced by a scaled copy at the first spinner layout.
		spinnerBitmap = ( (BitmapDrawable) getResources().getDrawable( R.drawable.dark_spinner ) ).getBitmap();
		bitmapPaint.setFilterBitmap( true );
	}

	private int temperatureToY( int temperature )
	{
		// Clamped to the scale's range of -20 to 40. Example, with spacing 10 and zeroPointOffset
		// 420: 25 degrees gives 420 - 250 = 170, and 55 is clamped to 40, giving 20.
		temperature = Math.min( Math.max( temperature, -20 ), 40 );
		return zeroPointOffset - temperature * degreeSpacing;
	}
	
	private int fitTextSize( String text, int maxWidth, int maxTextSize, Paint paint )
	{
		// Measures at the paint's current size. If the text already fits, the paint is untouched
		// and maxTextSize is returned.
		int textWidth = (int) paint.measureText( text );
		int fittedTextSize = maxTextSize;
		// Each pass applies fittedTextSize and then decrements it. The first pass therefore uses
		// maxTextSize, and the returned value is one below the size left on the paint.
		while( textWidth > maxWidth )
		{
			paint.setTextSize( fittedTextSize );
			textWidth = (int) paint.measureText( text );
			fittedTextSize--;
		}
		return fittedTextSize;
	}
	
	private void setTransitions( int startTemp, int endTemp )
	{
		// No crossfade happens when both readings are in one band: both below 0, both from 1 to
		// 29, or both 30 and above. Example: 10 to 20 stays in one band, while 25 to 32, or any
		// change involving 0, gets a crossfade.
		if( ! ( ( startTemp < 0 && endTemp < 0 ) || ( startTemp > 0 && endTemp > 0
				&& startTemp < 30 && endTemp < 30 ) || ( startTemp >= 30 && endTemp >= 30 ) ) )
		{
			// Levels use temperature + 1, the same offset drawFullVial and drawEmptyVial use. Each
			// setLevel changes which child getCurrent returns, so the start child is captured
			// before the end level is applied.
			fullVial.setLevel( startTemp + 1 );
			Drawable startFullVial = fullVial.getCurrent();
			fullVial.setLevel( endTemp + 1 );
			Drawable endFullVial = fullVial.getCurrent();
			fullVialTransition = new TransitionDrawable( new Drawable[]{
					startFullVial, endFullVial } );

			emptyVial.setLevel( startTemp + 1 );
			Drawable startEmptyVial = emptyVial.getCurrent();
			emptyVial.setLevel( endTemp + 1 );
			Drawable endEmptyVial = emptyVial.getCurrent();
			emptyVialTransition = new TransitionDrawable( new Drawable[]{
					startEmptyVial, endEmptyVial } );
		}
		else
		{
			fullVialTransition = null;
			emptyVialTransition = null;
		}
	}
	
	private void updateSpinnerLayout( int left, int top, int right, int bottom )
	{
		int availableWidth = right - left;
		int availableHeight = bottom - top;
		// The spinner square is 75% of the smaller side, rounded up to an even number. Example: a
		// 50 by 60 area gives 37.5, truncated to 37 and raised to 38. The offsets are then (50 -
		// 38) / 2 = 6 and (60 - 38) / 2 = 11, which centre the square.
		int minimumSide = (int) ( Math.min( availableWidth, availableHeight ) * .75 );
		minimumSide += minimumSide % 2;
		spinnerOffsetX = ( availableWidth - minimumSide ) / 2;
		spinnerOffsetY = ( availableHeight - minimumSide ) / 2;
		
		spinnerBitmap = Bitmap.createScaledBitmap( spinnerBitmap, minimumSide, minimumSide, true );
		needsSpinnerLayout = false;
	}
	
	private void drawTempCounter( Canvas canvas, int vialRightEdge  )
	{
		Drawable bg = tempCounterBg;
		// The counter overlaps the vial's right edge by 15 dp and is vertically centred on levelY,
		// so it moves with the fill.
		int counterLeft = vialRightEdge - toPixels( TypedValue.COMPLEX_UNIT_DIP, 15 );
		int counterRight = counterLeft + bg.getIntrinsicWidth();
		int counterTop = levelY - bg.getIntrinsicHeight() / 2;
		int counterBottom = levelY + bg.getIntrinsicHeight() / 2;
		bg.setBounds( counterLeft, counterTop, counterRight, counterBottom );
		bg.draw( canvas );
		// The drawable's padding defines the text area inside the counter.
		bg.getPadding( scratchRect );
		
		int textTop = counterTop + scratchRect.top;
		int textBottom = counterBottom - scratchRect.bottom;
		int textLeft = counterLeft + scratchRect.left;
		int textRight = counterRight - scratchRect.right;
		drawTemperatureText( canvas, textLeft, textTop, textRight, textBottom );
	}

	private void drawEmptyVial( Canvas canvas, int left, int top, int right, int bottom )
	{
		Drawable emptyVialDrawable;
		// During a band change the crossfade drawable is drawn. Otherwise the level selects the
		// image for the current temperature.
		if( emptyVialTransition != null )
		{
			emptyVialDrawable = emptyVialTransition;
		}
		else
		{
			emptyVial.setLevel( currentTemp + 1 );
			emptyVialDrawable = emptyVial;
		}
		emptyVialDrawable.setBounds( left, top, right, bottom );
		emptyVialDrawable.draw( canvas );
	}
	
	private void applyCounterPaint( Paint paint, int textSize )
	{
		paint.setColor( 0xff000000 );
		paint.setTextSize( textSize );
		paint.setShadowLayer( 1, 0, 3, 0xffffffff );
		paint.setFakeBoldText( true );
        paint.setTypeface(App.getFonts().neutraRegular);
	}
	
	private int toDisplayTemp( int tempC )
	{
		// Any unit other than CELSIUS is shown as Fahrenheit.
		return temperatureUnits != TemperatureUnits.CELSIUS ?
		        Temperature.celsiusToFahrenheit( tempC ) : tempC;
	}
	
	private int toPixels( int units, int value )
	{
	    return (int) TypedValue.applyDimension( units, value, getResources().getDisplayMetrics() );
	}
    
    private void drawYesterdayCounter( Canvas canvas, int vialLeftEdge  )
    {
        Drawable bg = yesterdayCounterBg;

        // Mirrors drawTempCounter on the other side, overlapping the vial's left edge by 15 dp.
        int counterRight = vialLeftEdge + toPixels( TypedValue.COMPLEX_UNIT_DIP, 15 );
        int counterLeft = counterRight - bg.getIntrinsicWidth();

        int y = temperatureToY( yesterdayTemp );
        // While animating, the counter follows yesterdayY rather than its target position, because
        // animateTo has already stored the new yesterdayTemp.
        if(yesterdayAnimator.isRunning()) y = yesterdayY;

        int counterTop = y - bg.getIntrinsicHeight() / 2;
        int counterBottom = y + bg.getIntrinsicHeight() / 2;

        bg.setBounds( counterLeft, counterTop, counterRight, counterBottom );
        bg.draw( canvas );
        bg.getPadding( scratchRect );

        int textTop = counterTop + scratchRect.top;
        int textBottom = counterBottom - scratchRect.bottom;
        int textLeft = counterLeft + scratchRect.left;
        int textRight = counterRight - scratchRect.right;
        int contentWidth = textRight - textLeft;

        // Clears the bold setting and typeface that applyCounterPaint may have left on the shared
        // paint.
        textPaint.setFakeBoldText(false);
        textPaint.setTypeface(null);

        textPaint.setTextSize(yesterdayTextSize);
        textPaint.setColor(Color.GRAY);
        textPaint.setShadowLayer( 1, 0, 2, 0xff000000 );

        int fontSizePx;
        String labelText = getResources().getString(R.string.yesterday);
        String temp = String.format( degreeTemplate, toDisplayTemp(yesterdayTemp));

        // Only the label is shrunk to fit. The temperature line keeps yesterdayTempTextSize.
        fontSizePx = fitTextSize( labelText, contentWidth, yesterdayTextSize, textPaint );

        textPaint.getTextBounds( labelText, 0, labelText.length(), scratchRect );
        scratchRect.offset( 0, -scratchRect.top );

        int lineOffset = 0;
        lineOffset += scratchRect.bottom;

        textPaint.setTextSize( yesterdayTempTextSize );

        textPaint.getTextBounds( temp, 0, temp.length(), scratchRect );
        scratchRect.offset( 0, -scratchRect.top );

        lineOffset += scratchRect.bottom + textGap;

        int textHeight = ( textBottom - textTop ) / 2 + textTop - lineOffset / 2;


        textPaint.setTextSize(fontSizePx);
        canvas.save();
        canvas.translate( textLeft, textHeight );
        new StaticLayout( labelText, textPaint, contentWidth, Layout.Alignment.ALIGN_CENTER, 1, 0,
                false ).draw( canvas );
        canvas.restore();

        textPaint.setTextSize( yesterdayTempTextSize );

        canvas.save();
        // scratchRect still holds the temperature line's bounds, so this line starts textGap below
        // the label.
        canvas.translate( textLeft, textHeight + lineOffset - scratchRect.bottom );
        new StaticLayout( temp, textPaint, contentWidth, Layout.Alignment.ALIGN_CENTER, 1, 0,
                false ).draw( canvas );
        canvas.restore();
    }
	
	private synchronized void drawFullVial( Canvas canvas, int left, int top, int right, int bottom )
	{
		Drawable fullVialDrawable;
		if( fullVialTransition != null )
		{
			fullVialDrawable = fullVialTransition;
		}
		else
		{
			fullVial.setLevel( currentTemp + 1 );
			fullVialDrawable = fullVial.getCurrent();
		}

		// While the level animation runs, levelY keeps its animated value.
		if( !levelAnimator.isRunning() )
		{
			levelY = temperatureToY( currentTemp );
		}
		
		canvas.save();
		canvas.clipRect( right, bottom, left, levelY );
		fullVialDrawable.setBounds( left, top, right, bottom );
		fullVialDrawable.draw( canvas );
		canvas.restore();
	}
	
	private void applyYesterdayPaint( Paint paint, int textSize )
	{
		paint.setColor( 0xff555555 );
		paint.setTextSize( textSize );
		paint.setShadowLayer( 1, 0, 3, 0xffffffff );
		paint.setTypeface(null);
	}
	
	private void drawVialTop( Canvas canvas, int left, int top, int right, int bottom )
	{
		// Blue below 0 degrees, red at 0 and above. Either top is centred on levelY using the blue
		// top's half height.
		Drawable vialTop = currentTemp < 0 ? blueVialTop : redVialTop;
		vialTop.setBounds( left, levelY - blueTopHalfHeight, right, levelY + blueTopHalfHeight );
		vialTop.draw( canvas );
	}
	
	private void drawSpinner( Canvas canvas, int left, int top, int right, int bottom )
	{
		if( needsSpinnerLayout )
		{
			updateSpinnerLayout( left, top, right, bottom );
		}
		canvas.save();
		canvas.translate( spinnerOffsetX + left, spinnerOffsetY + top );
		// Rotates about the bitmap centre, after translating to the offsets computed by
		// updateSpinnerLayout.
		spinnerMatrix.setRotate( spinnerRotation, spinnerBitmap.getWidth() / 2,
				spinnerBitmap.getHeight() / 2 );
		canvas.drawBitmap( spinnerBitmap, spinnerMatrix, bitmapPaint );
		canvas.restore();
	}

	private void drawTemperatureText( Canvas canvas, int contentLeft, int contentTop,
			int contentRight, int contentBottom )
	{
		int contentWidth = contentRight - contentLeft;
		String temp = String.format( degreeTemplate, toDisplayTemp( currentTemp ) );

		if( !polling )
		{
			String feelsLike = null;
			if( showFeelsLike )
			{
				feelsLike = feelsLikeLabel + " "
						+ String.format( degreeTemplate, toDisplayTemp( feelsTemp ) );
			}
			applyCounterPaint( textPaint, currentTextSize );
			// refTextSize is kept because applyYesterdayPaint overwrites the size for the
			// feels-like line. It is reapplied before the temperature is drawn.
			int refTextSize = fitTextSize( temp, contentWidth, currentTextSize, textPaint );
			textPaint.getTextBounds( temp, 0, temp.length(), scratchRect );
			scratchRect.offset( 0, -scratchRect.top );
			int leftEdge = contentLeft;
			int lineOffset = 0;
			if( !showFeelsLike )
			{
				lineOffset += scratchRect.bottom;
			}
			else
			{
				lineOffset += scratchRect.bottom;
				applyYesterdayPaint( textPaint, feelsTextSize );
				// The fitted size stays on the paint and is used by the feels-like StaticLayout.
				fitTextSize( feelsLike, contentWidth, feelsTextSize, textPaint );
				textPaint.getTextBounds( feelsLike, 0, feelsLike.length(), scratchRect );
				scratchRect.offset( 0, -scratchRect.top );
				lineOffset += scratchRect.bottom + textGap;			
			}
			// Uses the same centring as drawYesterdayCounter. Without a feels-like line,
			// lineOffset is just the temperature's height.
			int textHeight = ( contentBottom - contentTop ) / 2 + contentTop - lineOffset / 2;
			if( showFeelsLike )
			{
				canvas.save();
				canvas.translate( leftEdge, textHeight + lineOffset - scratchRect.bottom );
				new StaticLayout( feelsLike, textPaint, contentWidth,
						Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false ).draw( canvas );
				canvas.restore();
			}
			canvas.save();
			canvas.translate( leftEdge, textHeight );
			applyCounterPaint( textPaint, refTextSize );
			new StaticLayout( temp, textPaint, contentWidth,
					Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false ).draw( canvas );
			canvas.restore();
		}
		else
		{
			drawSpinner( canvas, contentLeft, contentTop, contentRight, contentBottom );
		}
	}
	
	public void setTemperatures( int currentTemp, int feelsTemp, int yesterdayTemp )
	{
		// Sets the values directly, with no animation.
		this.currentTemp = currentTemp;
		this.feelsTemp = feelsTemp;
		this.yesterdayTemp = yesterdayTemp;
		invalidate();
	}
	
	public void startPolling( Handler handler )
	{
		handler.post( pollRunnable );
		polling = true;
	}

	public void setShowYesterday(boolean show)
	{
	    showYesterday = show;
	    invalidate();
	}
	
	public void animateTo( int newTemp, int newFeels, int newYesterdayTemp )
	{
		// Compares against currentTemp, which this method never assigns itself.
		boolean temperatureChanged = newTemp != currentTemp;
		boolean needsRefresh = false;
		List animations = Lists.newArrayList();
		// A new reading that arrives while the level animation runs does not restart it. In that
		// case only a changed feels-like value is applied.
		if( temperatureChanged && !levelAnimator.isRunning() )
		{
			setTransitions( currentTemp, newTemp );
			feelsTemp = newFeels;
			// The level animates in pixels from the old y to the new one, while tempAnimator steps
			// through the integer temperatures in between.
			levelAnimator.setIntValues( new int[]{ temperatureToY( currentTemp ),
					temperatureToY( newTemp ) } );
			tempAnimator.setIntValues( new int[]{ currentTemp, newTemp } );
			animations.add( tempAnimator );
			animations.add( levelAnimator );
			needsRefresh = true;
		}
		else if( newFeels != feelsTemp && showFeelsLike )
		{
			feelsTemp = newFeels;
			needsRefresh = true;
		}

        if(newYesterdayTemp != yesterdayTemp && showYesterday)
        {
            // yesterdayTemp is replaced at once, so the text shows the new value while the counter
            // slides from the old position. When the counter is hidden, the new value is not
            // stored at all.
            yesterdayAnimator.setIntValues(new int[]{temperatureToY(yesterdayTemp), temperatureToY(newYesterdayTemp)});
            animations.add(yesterdayAnimator);
            yesterdayTemp = newYesterdayTemp;
        }

		if( animations.size() > 0 )
		{
			// Every animated change also runs a 0 to 1 fade over the same 500 ms.
			ValueAnimator fade = new ValueAnimator();
			fade.setDuration( 500L );
			fade.addUpdateListener( fadeUpdateListener );
			fade.setFloatValues( 0f, 1f );
			animations.add( fade );
			AnimatorSet set = new AnimatorSet();
			set.playTogether( animations );
	        set.start();
	        // Crossfades are started together with the level animation, matching its 500 ms duration.
	        if( animations.contains( levelAnimator ) && fullVialTransition != null && emptyVialTransition != null )
	        {
	        	fullVialTransition.startTransition( 500 );
	        	emptyVialTransition.startTransition( 500 );
	        }
		}
		else if( needsRefresh )
		{
			// A feels-like change alone has no animation, so it needs only a plain redraw.
			invalidate();
		}
	}
	
	public void stopPolling( Handler handler )
	{
		handler.removeCallbacks( pollRunnable );
		polling = false;
		// Uses postInvalidate, which can be called from a thread other than the UI thread.
		postInvalidate();
	}

	public void setShowFeelsLike( boolean showFeelsLike )
	{
		this.showFeelsLike = showFeelsLike;
		invalidate();
	}
	
	@Override
	protected void onDraw( Canvas canvas )
	{
		super.onDraw( canvas );
		
		int width = getRight();
		int left = getLeft();
		int top = getTop();
		int height = getBottom();
		int contentLeft = getPaddingLeft();
		int contentRight = getPaddingRight();
		int contentTop = getPaddingTop();
		int contentBottom = getPaddingBottom();
		// getRight and getBottom are in the parent's coordinates. Subtracting getLeft and getTop
		// gives the view's own size, from which the padding is then removed.
		int contentWidth = width - left - contentLeft - contentRight;
		int contentHeight = height - top - contentTop - contentBottom;
		// Centre of the whole view, padding included.
		int centerX = ( contentLeft + contentWidth + contentRight ) / 2;
		int centerY = ( contentTop + contentHeight + contentBottom ) / 2;
		// The width needed for the vial with a counter on each side, counted even when the
		// yesterday counter is hidden.
		int totalWidth = fullVialWidth + tempCounterBg.getIntrinsicWidth() + yesterdayCounterBg.getIntrinsicWidth();
		int totalHeight = emptyVialHeight;
		boolean scaled = false;
		// Example: content of 300 by 600 against a needed 400 by 500 gives scales of 0.75 and 1.2.
		// The smaller, 0.75, is applied about the centre.
		if( contentWidth < totalWidth || contentHeight < totalHeight )
		{
			scaled = true;
			float widthScale = contentWidth / (float) totalWidth;
			float heightScale = contentHeight / (float) totalHeight;
			float scale = Math.min( widthScale, heightScale );
			canvas.save();
			canvas.scale( scale, scale, centerX, centerY );
		}
		
		int vialTop = centerY - totalHeight / 2;
		int vialBottom = centerY + totalHeight / 2;
		int vialLeft = centerX - fullVialWidth / 2;
		int vialRight = centerX + fullVialWidth / 2;
		thermometerBounds.set( vialLeft, vialTop, vialRight, vialBottom );

		int checkpointCount = canvas.save();
		// The vial parts are drawn relative to the vial's top-left corner.
		canvas.translate( vialLeft, vialTop );
		drawEmptyVial( canvas, 0, 0, fullVialWidth, totalHeight );
		drawFullVial( canvas, 0, 0, fullVialWidth, totalHeight );
		drawVialTop( canvas, 0, 0, fullVialWidth, totalHeight );
		canvas.restoreToCount( checkpointCount );
		// The counters use absolute x positions, but levelY is relative to the vial top, so only a
		// vertical shift is applied.
		canvas.translate( 0, vialTop );
		drawTempCounter( canvas, vialRight );
		if( showYesterday )
		{
		    drawYesterdayCounter( canvas, vialLeft );
		}
		if( scaled )
		{
			canvas.restore();
		}
	}
	
	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		// A press inside the vial is consumed even when no listener is set. Other touches fall
		// through to the default handling.
		if( event.getAction() == MotionEvent.ACTION_DOWN )
		{
			int xpos = (int) event.getX();
			int ypos = (int) event.getY();
			if( thermometerBounds.contains( xpos, ypos ) )
			{
				if( refreshAction != null )
				{
					refreshAction.onRefresh();
				}
				return true;
			}
		}
		return super.onTouchEvent( event );
	}

	public void setTemperatureUnits( TemperatureUnits temperatureUnits )
	{
		this.temperatureUnits = temperatureUnits;
		invalidate();
	}
	
	public void setThermometerTouchListener( OnRefreshListener refreshAction )
	{
	    this.refreshAction = refreshAction;
	}
}
