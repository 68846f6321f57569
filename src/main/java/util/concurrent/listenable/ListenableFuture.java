package util.concurrent.listenable;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * 可监听的Future: 在Future之上增加一个添加监听器的方法
 */
public interface ListenableFuture<V> extends Future<V> {

    /**
     * 添加监听器
     *
     * @param listener 监听器
     * @param executor 任务执行器
     */
    void addListener(Runnable listener, Executor executor);
}
