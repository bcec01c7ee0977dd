/*
 * Draws an auto-scrolling, swipeable image carousel on a SurfaceView. setImgs creates one Image
 * slot per URL, plus three moving slots (left, current, right) whose bitmaps ImageLoader loads in
 * the background. A thread started in surfaceCreated redraws about every 20 ms while isStart and
 * haveImage are set. Once sleepTime has passed since the last page change, it shifts the three
 * slots by autoChangeLong per frame. Touch events drag the slots directly; on release they set
 * auto-move and spring-back flags, which the thread then animates to the end. Drawing only begins
 * after onResume, because nothing else sets isStart.
 */
package com.example.administrator.community.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class BannerView extends SurfaceView implements SurfaceHolder.Callback{
    /**
     * Width-to-height ratio. When positive, onMeasure derives the height from the width; otherwise
     * the height spec is used.
     */
    private double aspectRatio = 0;
    public final static int MATRIX=0x0;
    public final static  int FIT_XY=0x1;
    private int scaleType = FIT_XY;
    private int width;
    private int height;
    /**
     * Paint-order modes for draw: MOVE_LEFT paints left, current, right; MOVE_RIGHT paints the
     * reverse; NORMAL paints current last so it sits on top.
     */
    private final static int MOVE_RIGHT=0x2;
    private final static int MOVE_LEFT=0x1;
    private final static int NORMAL=0x0;
    /**
     * One slot per URL, indexed like imgs; draw only paints from here when there is exactly one
     * image.
     */
    private Image[] images = new Image[]{};
    private int moveType;
    private MyThread myThread;
    private Context mContext;
    private boolean isCreate;
    private boolean haveImage;
    private float downX;
    private Paint paint;
    private int defaultImageRes = 0;
    private Bitmap defaultBitmap;
    /**
     * The slots drawn for two or more images. Each holds an index into imgs and an x offset, and
     * at rest they sit at -width, 0 and +width.
     */
    private Image leftImage,currentImage,rightImage;
    /**
     * A color value painted into defaultBitmap, which is shown for any slot whose bitmap has not
     * loaded yet.
     */
    private int defaultImageColorRes = getResources().getColor(android.R.color.darker_gray);
    private int mCurrentPosition = 0;
    private String[] imgs;
    private boolean isStart;
    /**
     * Milliseconds a page rests before auto-advancing; also the polling interval while not
     * started.
     */
    private int sleepTime = 3000;
    /**
     * Start of the current rest period. 0 means not yet stamped, so the first playing frame only
     * records the time.
     */
    private long mCurrentTime = 0;
    /**
     * True while an automatic advance is mid-slide, which keeps the thread stepping autoMoveLeft
     * until the slide completes.
     */
    private boolean isChanging = false;
    /**
     * Pixels the slots shift per animation frame. For a 1080 px wide view, a full slide takes 11
     * frames (1080 / 100 rounded up).
     */
    private int autoChangeLong = 100;
    /**
     * isAutoMoveLeft/Right request a finishing animation after a swipe; isSpringBack makes that
     * animation return to the same page; isHandsMove marks an active drag, which pauses
     * auto-advance.
     */
    private boolean isAutoMoveLeft,isAutoMoveRight,isSpringBack,isHandsMove;
    private OnPageChangeListener onPageChangeListener;
    private OnItemImageClickListener onItemImageClickListener;
    private long touchDownTime = 0;
    /**
     * X of the last applied drag step. 0 means unset, so the next move measures from downX.
     */
    private float moveStartX;
    /**
     * False for a single image, which disables auto-advance and dragging.
     */
    private boolean isPlay = true;
    private float  downY;

    public BannerView(Context context) {
        super(context);
        init(context,null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    /**
     * Registers the surface callbacks that start and stop the render thread; the anti-aliased
     * paint is reused for every bitmap draw.
     */
    private void init(Context context, AttributeSet attrs) {
        getHolder().addCallback(this);
        paint = new Paint();
        paint.setAntiAlias(true);
//    初始化当前上下文
        mContext = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
//           得到测量时的总宽
        width = MeasureSpec.getSize(widthMeasureSpec);
//        计算高
//           高=宽/比例
        if (aspectRatio>0){
            // Example: a width of 1080 with aspectRatio 2.0 gives a height of 540.
            height = (int) (width/aspectRatio);
        }else{
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
//        创建默认显示的图片bitmap，以在图片未加载出来时使用 宽，高，图片类型
        defaultBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
//        在该bitmap中绘制颜色
        Canvas canvas = new Canvas(defaultBitmap);
//        获取设置的默认颜色
        canvas.drawColor(defaultImageColorRes);
        // width and height are read from the specs before setImgs runs; Image slots built before
        // measuring start at 0 and are resized in onSizeChanged.
        super.onMeasure(widthMeasureSpec, aspectRatio>0
                ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY) : heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resizeImages();
    }

    /**
     * Copies the measured size into every slot. When the moving slots exist, it also snaps them to
     * the rest layout so their offsets match the new width.
     */
    private void resizeImages() {
        for (Image image : images) {
            image.setWidth(width);
            image.height = height;
        }
        if (leftImage != null) {
            leftImage.setWidth(width);
            leftImage.height = height;
            currentImage.setWidth(width);
            currentImage.height = height;
            rightImage.setWidth(width);
            rightImage.height = height;
            format();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new thread is started for each surface creation; the previous one ends because
        // it is no longer myThread.
        myThread = new MyThread();
        // The inner draw loop needs haveImage; isStart still holds it back until onResume.
        haveImage = true;
        isCreate = true;
        myThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing these flags lets the running thread leave both of its loops and end.
        haveImage = false;
        isCreate = false;
        isStart = false;
    }
    private class MyThread extends Thread {
        @Override
        public void run() {
            while (isCreate && myThread == this) {
                // Not started: sleep for sleepTime between checks instead of drawing.
                if (isStart) {
                    while (haveImage && myThread == this) {
                        // Animation steps run only with several images and the moving slots built;
                        // otherwise the frame is just redrawn.
                        if (isPlay && images.length > 1 && currentImage != null) {
                            if (mCurrentTime == 0) {
//                                    保存系统的当前时间
                                mCurrentTime = System.currentTimeMillis();
                            } else {
                                // During the rest period, a drag or a pending swipe animation,
                                // only the pending swipe is stepped. Once the rest time is up, the
                                // page advances left. Each auto-move returns true until its slide
                                // is done, and the returned value clears its flag.
                                if ((System.currentTimeMillis() - mCurrentTime<sleepTime
                                        && !isChanging)||isHandsMove
                                        ||isAutoMoveLeft||isAutoMoveRight) {
                                    if (isAutoMoveLeft) {
                                        isAutoMoveLeft=autoMoveLeft();
                                    }else if(isAutoMoveRight) {
                                        isAutoMoveRight=autoMoveRight();
                                    }
                                } else{
                                    autoMoveLeft();
                                }
                            }
                        }
                        draw();
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } else {

                    try {
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Required before anything is drawn, since surfaceCreated leaves isStart false.
     */
    public void onResume(){
        isStart = true;
        haveImage = true;
    }

    public void onPause(){
        isStart = false;
        haveImage = false;
    }
    /**
     * Shifts all slots left one step and returns true while the slide is unfinished. When the
     * right slot reaches x<=0, the index advances with wrap-around and the slots are reassigned.
     * In spring-back mode, the content instead slides left until the left slot is fully off-screen
     * again, and the index stays the same.
     */
    private boolean autoMoveLeft(){
        boolean b = false;
        isChanging = true;
        toLeft(autoChangeLong);
        // Example from rest with width 1080: the right slot goes 1080, 980, …, 80, -20, so the
        // page changes on the 11th step, and format then snaps the slots back.
        if(rightImage.getX()<=0&&!isSpringBack){
            mCurrentPosition++;
            if (mCurrentPosition >= images.length) {
                mCurrentPosition = 0;
            }
            // Each slot moves one place: left takes current's index, current takes right's, and
            // right gets the index after the new position. With 3 images at position 2, the
            // position wraps to 0 and right gets 1.
            leftImage.setPosition((currentImage.getPosition()));
            currentImage.setPosition((rightImage.getPosition()));
            rightImage.setPosition(getRightImagePosition());
            handsFinish();
        }else if(isSpringBack&&leftImage.getX()<=-leftImage.getWidth()){
            isSpringBack=false;
            handsFinish();
        }else{
            b = true;
        }
        return b;
    }

    /**
     * Ends any move. It snaps the slots to rest, restarts the rest timer, clears the drag state
     * and reports the index to the listener, including after a spring-back.
     */
    private void handsFinish() {
        moveFinish();
        isHandsMove=false;
        if (onPageChangeListener!=null) {
            onPageChangeListener.onPageChanged(mCurrentPosition);
        }
    }

    /**
     * Mirror of autoMoveLeft. It completes when the left slot reaches x>=0, stepping the index
     * back and wrapping from 0 to the last image. Spring-back slides right until the right slot is
     * back at x>=width.
     */
    private boolean autoMoveRight(){
        boolean b = false;
        isChanging = true;
        toRight(autoChangeLong);
        if(leftImage.getX()>=0&&!isSpringBack){
            mCurrentPosition--;
            if (mCurrentPosition < 0) {
                mCurrentPosition = images.length-1;
            }
            rightImage.setPosition((currentImage.getPosition()));
            currentImage.setPosition((leftImage.getPosition()));
            leftImage.setPosition(getLeftImage());
            handsFinish();
        }else if(isSpringBack&&rightImage.getX()>=rightImage.getWidth()){
            isSpringBack=false;
            handsFinish();
        }else{
            b = true;
        }
        return b;
    }
    private void moveFinish() {
        format();
        isChanging = false;
        mCurrentTime = System.currentTimeMillis();
    }

    /**
     * Synchronized so two callers cannot hold the surface canvas at once. lockCanvas gives null
     * when the surface is unavailable, and that frame is skipped.
     */
    private synchronized void draw() {
        Canvas canvas = getHolder().lockCanvas();
        if (canvas == null) {
            return;
        }
//        绘制默认的白色背景颜色 背景
        canvas.drawColor(getResources().getColor(android.R.color.white));
// 没有图片，不进行操作
        if (images != null && images.length > 0) {
            // A single image is drawn from its own slot, because the moving slots are only built
            // for two or more images.
            if (images.length==1) {
                if (images[0]!=null) {
                    canvas.drawBitmap(images[0].getBitmap(), null, images[0].getRectF(), paint);
                }
            }else {
                // Paint order decides overlap during a drag: the slot drawn last covers the others
                // where they meet.
                switch (moveType){
                    case MOVE_LEFT:
                        drawLeftImage(canvas);
                        drawCurrentImage(canvas);
                        drawRightImage(canvas);
                        break;
                    case MOVE_RIGHT:
                        drawRightImage(canvas);
                        drawCurrentImage(canvas);
                        drawLeftImage(canvas);
                        break;
                    case NORMAL:
                    default:
                        drawLeftImage(canvas);
                        drawRightImage(canvas);
                        drawCurrentImage(canvas);
                        break;
                }
            }

        }
        getHolder().unlockCanvasAndPost(canvas);
    }

    //    绘制中间
    private void drawCurrentImage(Canvas canvas) {
        // These slots stay null until setImgs receives two or more URLs.
        if (currentImage!=null) {
            canvas.drawBitmap(currentImage.getBitmap(), null, currentImage.getRectF(),
                    paint);
        }
    }

    private void drawRightImage(Canvas canvas) {
        if (rightImage!=null) {
            canvas.drawBitmap(rightImage.getBitmap(), null, rightImage.getRectF(),
                    paint);
        }
    }

    private void drawLeftImage(Canvas canvas) {
        if (leftImage!=null) {
            canvas.drawBitmap(leftImage.getBitmap(), null, leftImage.getRectF(),
                    paint);
        }
    }
    // 移动之后，校准各个图片的位置
    private void format() {
        // Rest layout: left one width off-screen to the left, current at 0, right one width to the
        // right.
        leftImage.setX(-leftImage.getWidth());
        currentImage.setX(0);
        rightImage.setX(rightImage.getWidth());
    }

    /**
     * Index before the current one, wrapping 0 to the last; for 4 images at position 0 this gives
     * 3.
     */
    private int getLeftImage() {
        return mCurrentPosition == 0? images.length -1: mCurrentPosition-1 ;
    }
    // 右边的位置
    private int getRightImagePosition() {
        // For 4 images, position 3 wraps to 0.
        return mCurrentPosition == images.length -1? 0: mCurrentPosition+1;
    }

    /**
     * All three slots move together, so they stay exactly one width apart.
     */
    private void toRight(float autoChangeLong) {
        leftImage.toRight(autoChangeLong);
        rightImage.toRight(autoChangeLong);
        currentImage.toRight(autoChangeLong);
    }

    private void toLeft(float autoChangeLong) {
        leftImage.toLeft(autoChangeLong);
        rightImage.toLeft(autoChangeLong);
        currentImage.toLeft(autoChangeLong);
    }
    // 得到设置的缩放类型
    public int getScaleType() {
        return scaleType;
    }
//    设置缩放类型 定义图片的显示类型
    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }
//    设置所有要显示的图片的地址（链接）
    public void setImgs(String[] imgs) {
        // Resets to the first page and rebuilds all slots. imgs must stay set, because loadAsync
        // and setPosition index into it.
        this.imgs = imgs;
        mCurrentPosition = 0;
        images = new Image[imgs.length];
//        绘制时的计算效率 转换到Image输入不同高度的图片进行适配
        for (int i = 0; i < images.length; i++) {
            ImageLoader.getInstance().displayImage(imgs[i], new ImageView(mContext), getOptions());
            // width and height are still 0 here if the view has not been measured yet.
            images[i] = new Image(width, height,i);
            loadAsync(images[i]);
        }
//       默认的左，中，右图，左，右的位置
        if(images.length!=0&&images.length>1) {
            leftImage = new Image(width, height,images.length-1);
            leftImage.setX(0 - leftImage.getWidth());
            rightImage = new Image(width, height,1);
            rightImage.setX(rightImage.getWidth());
            currentImage = new Image(width, height,0);
            loadAsync(leftImage);
            loadAsync(currentImage);
            loadAsync(rightImage);
            isPlay=true;
        }else if(images.length==1){
            // One image: no auto-advance and no dragging.
            isPlay=false;
        }
    }

    /**
     * Loads the slot's current image in the background. The result is stored only if the slot
     * still holds the same index, so a late load cannot overwrite a slot that setPosition has
     * since moved to another image.
     */
    private void loadAsync(final Image image) {
        final int position = image.getPosition();
        ImageLoader.getInstance().loadImage(imgs[position], getOptions(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (image.getPosition() == position) {
                    image.bitmap = loadedImage;
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps the whole gesture in this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownTime = System.currentTimeMillis();
//                在按下时记录下来按下的位置
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                moveType = NORMAL;
                moveStartX = 0;
                // A tap is a release within 500 ms that moved under 5 px on both axes. It reports
                // the current index to the click listener instead of swiping.
                if (System.currentTimeMillis()-touchDownTime<500
                        &&Math.abs(event.getY()-downY)<5
                        &&Math.abs(event.getX()-downX)<5) {
                    isHandsMove = false;
                    if (onItemImageClickListener!=null) {
                        onItemImageClickListener.onItemImageClick(mCurrentPosition);
                    }
                }else{
                    if (isHandsMove&&isPlay) {
                        //            通过手指的移动位置控制图片向左/向右滑动
                        float allX = event.getX() - downX;
                        // The finishing animation depends on the total drag versus a quarter of
                        // the width. With width 1080 (threshold 270): -300 advances, +100 springs
                        // back leftward, +300 goes back a page, and -100 or exactly ±270 springs
                        // back rightward.
                        if (allX < 0 && Math.abs(allX) > width/4) {
                            isAutoMoveLeft = true;
                            isSpringBack = false;
                        } else if (allX > 0 && Math.abs(allX) < width/4) {
                            isAutoMoveLeft = true;
                            isSpringBack = true;
                        } else if (allX > 0 && Math.abs(allX) > width/4) {
                            isAutoMoveRight = true;
                            isSpringBack = false;
                        } else {
                            isAutoMoveRight = true;
                            isSpringBack = true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:

                if (isPlay) {
                    isHandsMove = true;
                    // 0 means the drag just began, so the distance is measured from the touch-down
                    // point.
                    if (moveStartX == 0) {
                        moveStartX = downX;
                    }
//            监听滑动 图片滑动距离
                    float disX = event.getX() - moveStartX;
                    // Only steps beyond 10 px are applied. moveStartX is then reset so each step
                    // moves the slots by the new distance only; smaller moves add up until they
                    // pass the threshold.
                    if (disX > 10) {
                        moveType = MOVE_RIGHT;
//                传入变化的长度
                        toRight(disX);
                        moveStartX = event.getX();
                    } else if (disX < -10) {
                        moveType = MOVE_LEFT;
                        toLeft(-disX);
                        moveStartX = event.getX();
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    public void setDefaultImageRes(int defaultImageRes) {
        this.defaultImageRes = defaultImageRes;
    }
//    图片的内部类，一张图片保存他的所有信息

    private class Image {
        private int height;
        private int width;
        private float x;
        private float y;
        private RectF rect;
        private Bitmap bitmap = null;
        private int position;

        public Image(int width, int height,int position) {
            this.width = width;
            this.height = height;
            this.position = position;
            rect = new RectF();
        }
    /**
     * Refills one shared RectF on every call, so the returned object changes at the next call.
     */
    public  RectF getRectF(){
            rect.left = x;
            rect.top = y;
            rect.right = x + width;
            rect.bottom = y + height;
             return rect;
        }
        public Bitmap getBitmap() {
            // Falls back to the measured placeholder bitmap until a load has delivered a bitmap.
            return bitmap == null ? defaultBitmap : bitmap;
        }

        public void setX(float x) {
            this.x = x;
        }

        public int getWidth(){
        return width;
     }
        public void toRight(float disX){
             x+=disX;
        }
        public void toLeft(float disX){
            x-=disX;
        }

        public float getX() {
            return x;
        }

        @Override
        public String toString() {
            return "Image{" +
                    ", width=" + width +
                    ", height=" + height +
                    ", x=" + x +
                    ", y=" + y +
                    '}';
        }

        public void format() {
//            表示移动的位置小于autoChangeLong
            if (Math.abs(x+width)<autoChangeLong) {
                x = 0-width;
            } else if(Math.abs(x- autoChangeLong)<0){
                x = 0;
            }else {
                x= width;
            }
        }

        /**
         * Loads the new index's bitmap synchronously on the calling thread; during auto-moves that
         * is the render thread, so each page change waits for this load.
         */
        public void setPosition(int position) {
            this.position = position;
            bitmap = ImageLoader.getInstance().loadImageSync(imgs[position],getOptions());
        }

        public int getPosition() {
            return position;
        }

        public void setWidth(int width){
            this.width=width;
        }
    }
    /**
     * Builds new options on each call; memory and disk caching let repeated loads of one URL reuse
     * earlier results.
     */
    private DisplayImageOptions getOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .showImageOnLoading(0)
                .showImageForEmptyUri(0)
                .showImageOnFail(0).cacheOnDisk(true)
                .build();
    }
//     提供自定义的监听器
    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }
    /**
     * Receives the current index after each completed move, spring-backs included.
     */
    public static interface OnPageChangeListener{
        public void onPageChanged(int position);
    }

    public void setOnItemImageClickListener(OnItemImageClickListener onItemImageClickListener) {
        this.onItemImageClickListener = onItemImageClickListener;
    }

    public int getmCurrentPosition() {
        return mCurrentPosition;
    }
    public interface OnItemImageClickListener{
        public void onItemImageClick(int position);
    }

    /**
     * Takes effect at the next measure, where onMeasure derives the height from it.
     */
    public void setAspectRatio(double aspectRatio) {
        this.aspectRatio = aspectRatio;
    }
}
