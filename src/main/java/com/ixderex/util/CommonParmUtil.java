package com.ixderex.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommonParmUtil {

    /**
     * One worker for every connect, send and delay task, so they run in the order they were given.
     */
    public static ExecutorService mExecutorService = Executors.newSingleThreadExecutor();
}
