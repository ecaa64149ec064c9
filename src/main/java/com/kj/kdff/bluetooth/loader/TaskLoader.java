/*
 * Runs background work on a shared thread pool and hands each result back on the main thread.
 * submit carries the task and its result in a Message to a Handler on the main looper, which then
 * calls postOnMain. schedule repeats a Runnable on a scheduler of its own.
 */
package com.kj.kdff.bluetooth.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskLoader {

    /**
     * The instance initializer below runs before this body, so the pool already exists when the
     * Handler is built.
     */
    private TaskLoader(Context context){
        this.context = context.getApplicationContext();
        Looper looper = context.getMainLooper() ;
        mHandler = new Handler(looper){
            @Override
            public void handleMessage(Message msg) {
                TastResult tastResult = (TastResult) msg.obj;
                tastResult.getTask().postOnMain(tastResult.getResult());
            }
        } ;
    }

    private static volatile TaskLoader sTaskLoader ;

    /**
     * Double-checked locking on the volatile field creates a single instance. Only the first
     * caller's context is used; later context arguments are ignored.
     */
    public static TaskLoader getInstance(Context context){
        if (sTaskLoader == null){
            synchronized (TaskLoader.class){
                if (sTaskLoader == null){
                    sTaskLoader = new TaskLoader(context) ;
                }
            }
        }

        return sTaskLoader ;
    }

    private ExecutorService executorService ;
    private Handler mHandler ;
    private Context context ;

    /**
     * Example: with 4 processors the pool keeps 5 core threads and allows up to 9. Threads above
     * the core count end after KEEP_ALIVE seconds idle.
     */
    public final static int CORE_POOL_SIZE = Runtime.getRuntime().availableProcessors() + 1;
    public final static int MAXIMUM_POOL_SIZE = Runtime.getRuntime().availableProcessors() * 2 + 1;
    public final static int KEEP_ALIVE = 1;

    private class TastResult {
        private Object result ;
        private Task task ;

        public Task getTask() {
            return task;
        }

        public void setTask(Task task) {
            this.task = task;
        }

        public Object getResult() {
            return result;
        }

        public void setResult(Object result) {
            this.result = result;
        }
    }

    {
        // Because this LinkedBlockingQueue has no bound, new tasks wait in it once the core
        // threads are busy, and the pool never starts threads beyond CORE_POOL_SIZE.
        executorService = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAXIMUM_POOL_SIZE,
                KEEP_ALIVE,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue());
    }

    /**
     * A null task is dropped silently. If run throws, the exception stays in the discarded Future
     * and postOnMain is never called.
     */
    public void submit(final Task task){
        if (task != null){
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    TaskLoader.TastResult tastResult = new TastResult() ;
                    Object result = task.run() ;
                    tastResult.setResult(result);
                    tastResult.setTask(task);

                    Message message = Message.obtain() ;
                    message.obj = tastResult ;
                    mHandler.sendMessage(message) ;
                }
            }) ;
        }
    }

    /**
     * Each call creates a new one-thread scheduler that is neither stored nor returned, so the
     * repetition goes on until the runnable throws.
     */
    public void schedule(final Runnable runnable,long initialDelay, long delay, TimeUnit unit){

        ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(1) ;
        scheduledExecutorService.scheduleWithFixedDelay(runnable, initialDelay, delay, unit);

    }

    public interface Task<T> {
        // 自定义异步任务，可以耗时操作
        T run() ;

        // run方法完成，结束后在main线程中执行
        void postOnMain(T result) ;
    }


}
