/*
 * Mutable holder for a request's attempt count, set through the constructor or setValue.
 */
package app.retry;

/**
 * 重试计数
 *
 */
public class RetryCounter {
    public int value = 1 ; //第一次请求，默认次数为 1，需要在外部赋值

    public RetryCounter(int value) {
        setValue(value);
    }

    public void setValue(int value) {
        this.value = value;

    }
}
