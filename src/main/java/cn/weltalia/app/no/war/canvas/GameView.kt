/*
 * Runs a grid board on a canvas. The constructor builds a grid of BlockType cells through
 * BoardFactory, lays the cells out and starts an endless fade loop. Taps come in through
 * changeSelectState, which keeps the chosen cells at the front of list (the first selectSize
 * entries), and a second tap on a selected cell starts a sweep. A sweep resets the cells found by
 * sweepInRing and sweepInLine, then runs two fades of SWEEP_ANIM_TIME each. It then clears the
 * selection and recomputes cell states with refreshStates. state, list and selectSize are shared
 * by all these steps, so they change together.
 */
package cn.weltalia.app.no.war.canvas

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import com.cyvanix.framework.listener.TJAnimatorListener

/**
 * 画布操作相关
 */
class GameView : BoardView{
    companion object{
        /**
         * 动画播放时间
         */
        var BOARD_ANIM_TIME = 500

        /**
         * 崩解动画播放时间
         */
        var SWEEP_ANIM_TIME = 500
    }
    private var isSelect = false
    private var board:DataList<BoardLine>
    /**
     * Selected points come first (indexes below selectSize), then the ring neighbours appended by
     * refreshRingStates; the list is emptied after each sweep.
     */
    private var list = DataList<BlockPoint>()
    /**
     * Number of leading entries of list that are real selections; the tap handling here only ever
     * sets it to 0 or 1.
     */
    private var selectSize = 0
    private var state = State.Ready
    private var sweepAlpha = 0f
    /**
     * While true, BlockType.onDraw paints the sweep marks; it is switched on in animateInProgress
     * and off when the second fade ends.
     */
    private var showSweep = false
    private val boardFactory by lazy { BoardFactory() }
    constructor(context: Context?) : this(context,null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs,0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        var config = GameConfig.getInstance()
        // The grid is built as rows first, so board.size is yMax and board[0].size is xMax; every
        // cell comes from boardFactory.
        board = DataList(config.yMax,config.xMax,boardFactory)
        onBoardLoad()
    }
    override fun onBoardLoad() {
        val w = measuredWidth
        val h = measuredHeight
        val xMax = board[0].size
        val yMax = board.size
        board.each { y, list ->
            list.each { x, blockType ->
                val block = blockType.block

                // w/xMax is integer division done before the float multiply, so with w=1003 and
                // xMax=8 the columns start 125 px apart and the 3 leftover pixels stay unused; the
                // width below also rounds down to 125.
                block.xNow = w/xMax*x.toFloat()
                block.yNow = h/yMax*y.toFloat()
                block.style.width = (w.toFloat()/xMax).toInt()
                block.style.height = (h.toFloat()/yMax).toInt()
                block.refreshStyle()
                addBlock(block)
            }
        }

        // States are computed before the fade loop starts, and the load signal is sent last.
        refreshStates()
        startWaitAnim()
        // Without a listener the load is posted as a BOARD_LOAD_SUCCESS message, and handleMessage
        // below turns that message id into an EventBus event.
        if (boardListener==null){
            TJActivityManager.getInstance().appHandler.sendEmptyMessage(mMessageList[Message.BOARD_LOAD_SUCCESS]!!)
        }else{
            boardListener.onBoardLoading()
        }
    }
    override fun handleMessage(msg: Message?) {
        super.handleMessage(msg)
        when(msg!!.what){
            mMessageList[Message.BOARD_LOAD_SUCCESS]->{
                EventBus.getDefault().post(msgEvent(Message.BOARD_LOAD_SUCCESS))
            }
        }
    }
    /**
     * 开始等待动画
     */
    private fun startWaitAnim(){
        // Fades every cell in over SWEEP_ANIM_TIME; its end starts startWaitAnim1, which fades
        // back out and restarts this one, so the pulse repeats with nothing in this class to stop
        // it.
        animateFloat(0f,1f,::setAlphaFloat, onEnd = AnimEndListener(::startWaitAnim1))
    }

    /**
     * 开始等待动画
     */
    private fun startWaitAnim1(){
        animateFloat(1f,0f,::setAlphaFloat, onEnd = SecondAnimEndListener(::startWaitAnim))
    }
    private fun setAlphaFloat(value:Float){
        board.each { _, list ->
            list.each { _, blockType ->
                blockType.block.alpha = value
            }
        }
    }
    /**
     * 修改全局的Alpha值
     */
    private fun setSweepAlpha(value:Float){
        sweepAlpha = value
        postInvalidate()
    }
    /*************************************************************
     * 编辑板块
     *************************************************************/

    /**
     * 改变板块状态
     */
    fun changeSelectState(block: Block, isSelect:Boolean =true){
        // In Select state a tap either sweeps or moves the selection: a tap on an empty cell is
        // ignored, a tap on a cell already in list starts the sweep when list holds more than one
        // entry, and any other cell clears all marks and becomes the only selection.
        if (state== State.Select){
            if (block.type==0){
                return
            }
            if (list.contains(BlockPoint(block)) && list.size > 1) {
                BLog.v("开始清除方块")
                state= State.Sweep
                sweepInRing()
                return
            }

            // Drop every selection mark, both on the cell wrapper and on its block, before
            // selecting the new cell.
            board.each { _, list ->
                list.each { _, blockType ->
                    blockType.isSelect = false
                    blockType.block.isSelect = false
                }
            }
            list.clear()
            selectSize = 0
            state= State.Ready
            //方块为0的时候取消选中
            if (block.type==0){
                return
            }
            val b = board.get(block.x,block.y)
            b.state = BlockLineType.Normal
            b.block.isSelect = true
            list.add(BlockPoint(block))
            selectSize = 1
            this.isSelect = true
            state= State.Select
        }else{
            // From any other state the cell is marked selected, but it only joins list when
            // isSelect is true; state becomes Select either way.
            state= State.Ready
            if (block.type==0){
                return
            }
            val b = board.get(block.x,block.y)
            b.state = BlockLineType.Normal
            b.block.isSelect = true
            if (isSelect) {
                list.add(BlockPoint(block))
                selectSize = 1
                this.isSelect = true
            }
            state= State.Select
        }

    }

    private fun refreshStates(){
        // The line pass must come first, because the ring pass reads the More states that the line
        // pass writes.
        refreshLineStates()
        refreshRingStates()
    }
    private fun getSweepType(count: Int): BlockLineType {
        // 1 gives Single, 2 gives Double, and anything else, 0 included, gives More.
        return when(count){
            1->BlockLineType.Single
            2->BlockLineType.Double
            else->BlockLineType.More
        }
    }

    /**
     * Appends a non-empty neighbour of blockPoint to list as a ring entry, unless it lies inside
     * blockPoint's ring or pointList already marks it. pointList is fresh for each selected point,
     * so one cell can still be appended once per selected point.
     */
    private fun addSweepInRingPoint(blockPoint: BlockPoint,point: Point,pointList:DataList<Boolean>){
        val type= board.get(point).type
        if (type==0){
            return
        }
        //在里面的话或者这个点已经存在点名单里就排除
        if (blockPoint.isInRing(point) || pointList.get(point)) {
            return
        }
        pointList.set(true,point)
        list.add(BlockPoint(point.x,point.y,type))
    }

    /**
     * 刷新封圈
     */
    private fun refreshRingStates(){
        // Appending inside this loop does not disturb it, because new entries land after
        // selectSize, outside the range being walked.
        for (i in 0 until selectSize){
            val blockPoint= list.get(i)
            // Visited-cell grid for this selected point only.
            val pointList = DataList<Boolean>(board.size,board[0].size)
            // A null from getPoint leaves the state null, which is neither Sweep nor More, so that
            // side adds nothing.
            val one = blockPoint.getPoint(0,0)?.let {
                board.get(it).state
            }
            val tow = blockPoint.getPoint(0,1)?.let {
                board.get(it).state
            }
            val three = blockPoint.getPoint(1,0)?.let {
                board.get(it).state
            }
            // Each side whose state is More adds three neighbours: the first adds column x+1 at
            // rows y-1 to y+1, the second adds (x-1,y), (x,y+1) and (x+1,y+1), and the third adds
            // (x-1,y), (x-1,y-1) and (x,y-1). A Sweep on any side blocks all three.
            if (one!=BlockLineType.Sweep && tow!=BlockLineType.Sweep && three!=BlockLineType.Sweep){
                when{
                    one ==BlockLineType.More->{
                        addSweepInRingPoint(blockPoint, Point(blockPoint.x + 1,blockPoint.y - 1),pointList)
                        addSweepInRingPoint(blockPoint, Point(blockPoint.x + 1,blockPoint.y),pointList)
                        addSweepInRingPoint(blockPoint, Point(blockPoint.x + 1,blockPoint.y + 1),pointList)
                    }
                }
                when{
                    tow ==BlockLineType.More->{
                        addSweepInRingPoint(blockPoint, Point(blockPoint.x - 1,blockPoint.y),pointList)
                        addSweepInRingPoint(blockPoint, Point(blockPoint.x ,blockPoint.y + 1),pointList)
                        addSweepInRingPoint(blockPoint, Point(blockPoint.x + 1,blockPoint.y + 1),pointList)
                    }
                }
                when{
                    three ==BlockLineType.More->{
                        addSweepInRingPoint(blockPoint, Point(blockPoint.x - 1,blockPoint.y),pointList)
                        addSweepInRingPoint(blockPoint, Point(blockPoint.x - 1,blockPoint.y - 1),pointList)
                        addSweepInRingPoint(blockPoint, Point(blockPoint.x,blockPoint.y - 1),pointList)
                    }
                }
            }
        }

        // Only the appended ring entries are styled here: Ring_x is tested before Ring_y, and an
        // entry matching neither goes back to Normal.
        for (i in selectSize until list.size){
            val blockPoint = list[i]
            when {
                blockPoint.isInRingX(list[i]) -> {
                    board.get(list[i]).state =BlockLineType.Ring_x

                }
                blockPoint.isInRingY(list[i]) -> {
                    board.get(list[i]).state = BlockLineType.Ring_y
                }
                else -> board.get(list[i]).state = BlockLineType.Normal
            }
        }
    }
    /**
     * Sweeps every entry of list and every column run it reaches, then empties list and starts the
     * fade.
     */
    private fun sweepInRing(){
        val pointList = DataList<Boolean>(board.size,board[0].size)
        val max = list.size-1
        selectSize=0
        list.each { i, blockPoint ->
            //在list内已经进行清除的点就跳过
            for (k in i+1 until max){
                if (blockPoint.equal(list[k])){
                    return@each
                }
            }
            val blockPoint = list[i]
            // The run start depends on the ring axis: Ring_x starts at getPoint(1,0), Ring_y at
            // getPoint(0,1), and any other entry at getPoint(0,0).
            when{
                blockPoint.isInRingX(list[i]) -> {
                    blockPoint.getPoint(1,0)?.let {
                        sweepInLine(blockPoint,it,pointList)
                    }

                }
                blockPoint.isInRingY(list[i]) -> {
                    blockPoint.getPoint(0,1)?.let {
                        sweepInLine(blockPoint,it,pointList)
                    }
                }
                else -> {
                    blockPoint.getPoint(0,0)?.let {
                        sweepInLine(blockPoint,it,pointList)
                    }
                }
            }
            // The point itself is reset whether or not a run was marked.
            clearPoint(blockPoint)
        }
        // All marked runs are reset together in one pass after every entry has been walked.
        clearInLine(pointList)
        list.clear()
        animateInProgress()
    }
    /*************************************************************
     * 直线相关
     *************************************************************/

    private fun clearInLine(pointList: DataList<Boolean>){
        // The count is only used for the log line.
        val count = pointList.count { _, b ->
            b
        }
        BLog.v("开始清除线$count")
        pointList.each { point, b ->
            if (b){
                clearPoint(point)
            }
        }
    }
    /**
     * Marks column start.x in pointList from row start.y across Block.MAX_STYLE rows, all or
     * nothing: if any cell in that range is empty or already marked, the return leaves the whole
     * run unmarked.
     */
    private fun sweepInLine(point: BlockPoint,start: Point,pointList: DataList<Boolean>){
        for (i in start.y until start.y+Block.MAX_STYLE){
            val type= board.get(start.x,i).type
            if (type==0){
                return
            }else{
                if (pointList.get(start.x,i)){
                    return
                }
            }
        }
        // Reached only when every cell in the range passed the check.
        for (i in start.y until start.y+Block.MAX_STYLE){
            pointList.set(true,start.x,i)
        }
    }
    /**
     * 刷新直线状态
     */
    private fun refreshLineStates(){
        // Counts list entries whose size is 1; that count chooses between marking fresh lines
        // below and painting rows and columns with the matching sweep type.
        val size = list.count(1, 0) {  blockPoint,_, _->
            blockPoint.size == 1
        }
        if (size==0){
            // Each size-1 entry not yet flagged with state 1 paints its Y line Single, then flags
            // every entry on that line. The second check re-reads the flag, so if the Y pass
            // flagged this entry, its X line is skipped.
            list.each { i, it ->
                val state = getSweepType(1)

                if (it.size==1 && !list.getState(1,it.x,it.y)) {
                    list.eachLine(it.x,it.y, Point.Style.Y) { _, blockPoint ->
                        val b = board.get(blockPoint)
                        b.state = state
                    }
                    list.eachLine(it.x,it.y, Point.Style.Y) { index, _ ->
                        val blockPoint = list.get(index,it.x,it.y)
                        blockPoint.setState(1)
                    }
                }
                if (it.size==1 && !list.getState(1,it.x,it.y)){
                    list.eachLine(it.x,it.y, Point.Style.X) { _, blockPoint ->
                        val b = board.get(blockPoint)
                        b.state = state
                    }
                    list.eachLine(it.x,it.y, Point.Style.X) { index, _ ->
                        val blockPoint = list.get(index,it.x,it.y)
                        blockPoint.setState(1)
                    }
                }
            }
        }else{
            // Here the count sets the type (a count of 2 gives Double). An entry with
            // getState(0)==1 paints the cells of list.each(it.x), and any other entry paints those
            // of list.each(it.y).
            val state = getSweepType(size)
            list.each { i, it ->
                if (it.getState(0)==1){
                    list.each(it.x) { index, blockPoint ->
                        val b = board.get(blockPoint)
                        b.state = state
                    }
                }else{
                    list.each(it.y) { index, blockPoint ->
                        val b = board.get(blockPoint)
                        b.state = state
                    }
                }
            }
        }
    }


    /**
     * Every cell gets onInProgress and sweep drawing is turned on, then the sweep alpha fades from
     * 1 to 0. AnimChainListener then clears the selection and runs a second fade, whose end
     * refreshes states and turns sweep drawing off.
     */
    private fun animateInProgress(){
        board.each { _, list ->
            list.each { _, blockType ->
                blockType.onInProgress()
            }
        }
        showSweep = true
        animateFloat(1f,0f,::setSweepAlpha, AnimChainListener(::animateEnd,this))
    }


    /**
     * The selection is dropped between the two fades, so the refreshStates call after the second
     * fade runs with no selected points.
     */
    private fun animateEnd(){
        list.clear()
        selectSize = 0
    }

    /**
     * Runs one ValueAnimator from startValue to endValue and feeds each frame's value to onUpdate;
     * every animation here lasts SWEEP_ANIM_TIME (500 gives 500 ms), and onEnd receives the
     * animator's end callback.
     */
    private fun animateFloat(startValue:Float, endValue:Float,onUpdate:(it:Float)->Unit,onEnd: TJAnimatorListener){
        val animator = ValueAnimator.ofFloat(startValue,endValue)
        animator.addUpdateListener {
            onUpdate(it.animatedValue as Float)
        }
        animator.addListener(onEnd)
        animator.duration = SWEEP_ANIM_TIME.toLong()
        animator.start()
    }
    /**
     * Lambda form of animateFloat, which wraps the lambda in AnimEndListener.
     */
    private fun animateFloat(startValue:Float, endValue:Float,onUpdate:(it:Float)->Unit,onEnd: ()->Unit){
        animateFloat(startValue,endValue,onUpdate,AnimEndListener(onEnd))
    }
    private fun clearPoint(point: Point){
        board.get(point).reset()
    }
    /**
     * Board cell that adds a sweep mark in its own onDraw, and only while showSweep is on.
     */
    inner class BlockType(block:Block):BlockLine(block){
        override fun onDraw(canvas: Canvas) {
            if(!showSweep){
                return
            }
            // line.state!! throws if a cell has no state while sweep drawing is on. A Sweep cell
            // gets a white filled circle whose radius is 0.6 times the cell width, for example 60
            // px for a 100 px cell, so the circle reaches past the cell edges.
            when(line.state!!){
                State.Sweep->{
                    val rectF = line.rectF
                    val paint = mPaint
                    paint.color = Color.WHITE
                    paint.style = Paint.Style.FILL_AND_STROKE
                    canvas.drawCircle(rectF.centerX(),rectF.centerY(),(rectF.width()*0.6f),paint)
                }
                else->{}
            }
        }
    }
    /**
     * Passed to DataList when the board is built; each call returns a new BlockType around a new
     * CanvasConfig.
     */
    inner class BoardFactory:()-> BlockType {
        override fun invoke() = BlockType(CanvasConfig())
    }
    class AnimEndListener(private val callback:()->Unit):TJAnimatorListener(){
        override fun onAnimationEnd(animation: Animator?) {
            callback()
        }
    }
    class SecondAnimEndListener(private val callback:()->Unit):TJAnimatorListener(){
        override fun onAnimationEnd(animation: Animator?) {
            callback()
        }

    }
    /**
     * Runs the callback, then starts the second sweep fade. The class is nested without inner, so
     * it reaches the view's private members through the view passed in.
     */
    class AnimChainListener(private val callback:()->Unit,private val view:GameView):TJAnimatorListener(){
        override fun onAnimationEnd(animation: Animator?) {
            callback()
            view.animateFloat(1f,0f, view::setSweepAlpha,onEnd = {view.refreshStates();view.showSweep=false})
        }
    }
}
