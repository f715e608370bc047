/*
 * Holds up to a fixed number of elements in an array used as a ring. front marks the slot of
 * logical index 0 and length counts the elements, so logical index i maps to slot front+i, wrapped
 * once by getLogicIndex. forwardInsert appends at tail and, once the ring is full, overwrites the
 * oldest element and advances front. reverseInsert prepends by moving front back and refuses when
 * full. Reads go through get, size and indexOf, and most other List operations throw.
 */
package com.privevik.itrdc.cache.common.utils;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * 实现一个定长的环形队列
 *
 * @param <E>
 */
@SuppressWarnings("unused")
public class RingList<E> implements List<E> {
	

	
	/**
	 * Capacity fixed at construction; the element count that size() returns is length.
	 */
	protected final int size;

	protected final Object[] elementData;

	/**
	 * Moved by forwardInsert on a full ring and by reverseInsert, and reset by clear; add never
	 * moves it.
	 */
	protected  int front = 0;//0  是起点
	protected  int tail = 0;
	
	protected  int length = 0;
	
	public RingList(int size) {
		this.size=  size;
		elementData =  new Object[size]  ;
		
	}
	
	
	@Override
	public int size() {
		return length;
	}

	
	
	@Override
	public boolean isEmpty() {
		return length ==0 ;
	}

	
	
	@Override
	public boolean contains(Object o) {
		return  indexOf(o) >= 0;
	}

	
	
	/**
	 * Scans the stored elements in logical order, so the result is a logical index relative to
	 * front; empty slots are not looked at.
	 */
	@Override
	public int indexOf(Object o) {
		if (o == null) {
			  for (int i = 0; i < length; i++)
				  if (elementData[getLogicIndex(i)]==null)
					  return i;
		} else {
			 for (int i = 0; i < length; i++)
				 if (o.equals(elementData[getLogicIndex(i)]))
					 return i;
		}
		return -1;
	}

	
	@Override
	public Iterator<E> iterator() {
		throw new RuntimeException("不支持的方法");
	}

	@Override
	public Object[] toArray() {
	throw new RuntimeException("不支持的方法");
   }

	
	@Override
	public <T> T[] toArray(T[] a) {
		throw new RuntimeException("不支持的方法");
	}

	@Override
	public boolean add(E e) {
		// When full, add writes at tail and advances it, wrapping to slot 0 once tail reaches the
		// capacity; front and length stay unchanged.
		if (length == size){
			/***
			 * 塞满了
			 * 正向插入的实现是从0开始
			 * Tail从0 --> size 
			 */
			if(tail == length ){
				tail = 0  ;
			}
			elementData[tail] =e;
			tail ++  ;
			return true ;
		}
		
		// the slot after the last element, counted from front
		elementData[getLogicIndex(length)] = e;
		length++  ;
		
		
		return true;
	}

	
	@Override
	public boolean remove(Object o) {
		throw new RuntimeException("不支持的方法");
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		throw new RuntimeException("不支持的方法");
	}

	@Override
	public boolean addAll(Collection<? extends E> c) {
		throw new RuntimeException("不支持的方法");
	}

	@Override
	public boolean addAll(int index, Collection<? extends E> c) {
		throw new RuntimeException("不支持的方法");
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		throw new RuntimeException("不支持的方法");
	}

	@Override
	public boolean retainAll(Collection<?> c) {
		throw new RuntimeException("不支持的方法");
	}

	@Override
	public void clear() {
		front = 0 ;
		tail = 0 ;
		length = 0 ;
		for (int i = 0; i < size; i++) {
			elementData[i] = null;
			
		}

		
	}
	/**
	 * 返回元素
	 */
	@Override
	public E get(int index) {
		// There is no check against length, so an index between length and the capacity returns a
		// stale slot or null.
		return elementData(getLogicIndex(index));
	}
	
	protected int getLogicIndex(int index){
		// Wraps once only, so index must stay below the capacity; with size 10, front 7 and index
		// 5 the sum 12 becomes slot 2.
		int tmp = front + index  ;//  data point 指向的绝对位置
		if(tmp >=size){
			tmp = tmp - size ;
		}
		
		return tmp ;
	}
	
	protected int getwriteIndex(int index){
		int tmp = front +  index ;
		
		if(tmp >size){//可能相等
			tmp = tmp-size  ;
		}
		
		return tmp  ;
	}
	
	@SuppressWarnings("unchecked")
	E elementData(int index) {
		 return (E) elementData[index];
	}
	
	@Override
	public E set(int index, E element) {
		throw new RuntimeException("不支持的方法");
	}

	@Override
	public void add(int index, E element) {
		set(index, element);
		throw new RuntimeException("不支持的方法");
	}

	@Override
	public E remove(int index) {
		throw new RuntimeException("不支持的方法");
	}

	@Override
	public int lastIndexOf(Object o) {
		throw new RuntimeException("不支持的方法");
	}

	@Override
	public ListIterator<E> listIterator() {
		throw new RuntimeException("不支持的方法");
	}

	@Override
	public ListIterator<E> listIterator(int index) {
		throw new RuntimeException("不支持的方法");
	}

	@Override
	public List<E> subList(int fromIndex, int toIndex) {
		throw new RuntimeException("不支持的方法");
	}

	
	
	
	/**
	 * 实现正向插入，插满后覆盖最前面的元素
	 * @param e
	 * @return
	 */
	public boolean forwardInsert(E e){
		// Filling from empty, ten inserts into capacity 10 leave tail and length both at 10.
		if (!isFull()) {
			elementData[tail++] = e;
			length++  ;
			return true;
		}
		
		//覆盖  tail 需要回到start  
		tail = front  ;
		elementData[tail] = e ;
		front ++   ;
		
		if(front >= size){
			front  = front - size  ;
		}
		
		return true ;
	}
	
	
	
	
	/**
	 * 逆向插入
	 * @param e
	 * @return
	 */
	public boolean reverseInsert(E e){
		if(!isFull()){
			// Steps front back with wrap before writing, so on an empty ring of 10 the first
			// element goes to slot 9 and becomes get(0).
			front--;
			if(front < 0){
				front += size;
			}
			elementData[front]  = e;
			length  ++  ;
			return true ;
		}
		
		// On a full ring nothing is written and false is returned, unlike forwardInsert.
		return  false  ;//reverse  不做覆盖写
	}
	
	
	
	/**
	 * 是否已经超出了范围。length == size ?
	 * @return
	 */
	public boolean isFull(){
		return length == size ;
	}
	

	
	public int getFrontIndex(){
	
		return front  ;
	}
	
	public int getTailIndex(){
	
		return tail ;
	}
	
	
	


	@Override
	public String toString() {
		return "RingList [size=" + size + ", elementData="
				+ Arrays.toString(elementData) + ", front=" + front + ", tail="
				+ tail + ", length=" + length + "]";
	}


	/**
	 * Prints the ring state for three runs: forward inserts with overwrite, reverse inserts until
	 * full, then a mix where every third value is reverse-inserted.
	 */
	public static void main(String []  args){
		System.out.println("forward test.....");
		RingList<Integer> ringList1 = new  RingList<Integer>(   10  );
		
		for(int i=0  ; i<50 ;i ++){
			ringList1.forwardInsert(i);
			
			if(i%5==0){
				System.out.println(ringList1);
			}
		}
		
		System.out.println("reverse test.....");
		RingList<Integer> ringList2 = new  RingList<Integer>(   10  );
		
		for(int i=0  ; i<50 ;i ++){
			ringList2.reverseInsert(i);
			
			if(i%5==0){
				System.out.println(ringList2);
				
			}
		}
		
		/**
		 * 复杂的情况
		 */
		System.out.println("complex test");
		RingList<Integer> ringList3   = new  RingList<Integer> (   10   )  ;

		for(int i=0  ; i<50 ;i ++){
			
			if(i%3==0){   //取余  3
				ringList3.reverseInsert(i);
			
			}else{
				ringList3.forwardInsert(i);
				
			}
			
			if(i % 3 == 0 ){
				System.out.println(ringList3);
			}	
		}
		
	}

}
