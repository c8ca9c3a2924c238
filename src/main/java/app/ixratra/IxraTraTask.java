package app.ixratra;

import cn.weltalia.app.no.war.IxraTraActivity;

import com.cyvanix.framework.utils.RxJavaUtil;
import com.cyvanix.framework.utils.q_2;

import task.IoAction;

/**
 * 在 IO 线程执行 IxraTraActivity 的后台任务。
 */
public final class IxraTraTask implements RxJavaUtil.IOTask {
    public final IxraTraActivity activity;
    public final IoAction action;

    /**
     * Both references stay fixed, so the activity remains reachable for as long as this task is
     * held.
     */
    public IxraTraTask(IxraTraActivity activity, IoAction action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onIOThread() {
        IxraTraActivity.runIoTask(activity, action);
    }

    /** 返回值交由框架工具方法处理。 */
    @Override
    public Object onIOThreadBack() {
        return q_2.a(this);
    }
}
