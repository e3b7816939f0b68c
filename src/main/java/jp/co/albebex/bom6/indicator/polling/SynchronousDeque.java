package jp.co.albebex.bom6.indicator.polling;

import java.util.ArrayDeque;
import java.util.Collection;

/**
 * 同期化されたQueueの実装クラスです。
 * @param <E> 要素の型
 */
public class SynchronousDeque<E> extends ArrayDeque<E> {

    private static final long serialVersionUID = 1L;

    /**
     * Queueを構築します。
     */
    public SynchronousDeque() {
        // Only the overridden methods below lock on this deque. Other inherited ArrayDeque
        // methods, including iteration and size, take no lock.
        super();
    }

    /**
     * 指定コレクションを基にQueueを構築します。
     * @param collection 初期要素を含むコレクション
     */
    public SynchronousDeque(Collection<? extends E> collection) {
        super(collection);
    }

    /**
     * 初期サイズを指定してQueueを構築します。
     * <br>内部コレクション&quot;ArrayDeque&quot;の初期サイズのみ指定し
     * 実際にはサイズ制限のないQueueを意味します。
     * @param initialCapacity 内部コレクション&quot;ArrayDeque&quot;の初期サイズ
     */
    public SynchronousDeque(int initialCapacity) {
        super(initialCapacity);
    }

    /**
     * このQueueに要素を追加します。
     * @param e 追加する要素
     * @return 成功した場合は<code>true</code>
     */
    @Override
    public boolean add(E e) {
        synchronized (this) {
            // ArrayDeque rejects null elements with NullPointerException, so null cannot be used
            // as a task.
            return super.add(e);
        }
    }

    /**
     * このQueueに要素を挿入します。
     * @param e 追加する要素
     * @return 成功した場合は<code>true</code>
     */
    @Override
    public boolean offer(E e) {
        synchronized (this) {
            return super.offer(e);
        }
    }

    /**
     * このQueueの最初の要素を取得し削除します。
     * @return このQueue内の最初の要素
     */
    @Override
    public E remove() {
        synchronized (this) {
            return super.remove();
        }
    }

    /**
     * このQueueの最初の要素を取得し削除します。
     * @return このQueue内の最初の要素、Queueが空の場合は<code>null</code>
     */
    @Override
    public E poll() {
        synchronized (this) {
            // Returns null when the queue is empty. SystemTaskWorker uses that null to stop
            // draining.
            return super.poll();
        }
    }

    /**
     * このQueueの最初の要素を取得します。
     * @return このQueue内の最初の要素
     */
    @Override
    public E element() {
        synchronized (this) {
            return super.element();
        }
    }

    /**
     * このQueueの最初の要素を取得します。
     * @return このQueue内の最初の要素、Queueが空の場合は<code>null</code>
     */
    @Override
    public E peek() {
        synchronized (this) {
            return super.peek();
        }
    }
}
