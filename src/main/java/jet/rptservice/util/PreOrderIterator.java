package jet.rptservice.util;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.NoSuchElementException;

import javax.swing.tree.TreeNode;

/**
 * Walks a tree in pre-order: the root first, then each child's subtree in the children's order.
 */
public class PreOrderIterator implements ITreeIterator {
	private final Deque stack = new ArrayDeque();

	public PreOrderIterator(TreeNode root) {
		if (root != null)
			stack.push(root);
	}

	public boolean hasNext() {
		return !stack.isEmpty();
	}

	public Object next() {
		if (stack.isEmpty())
			throw new NoSuchElementException();
		TreeNode node = (TreeNode) stack.pop();
		for (int i = node.getChildCount() - 1; i >= 0; i--)
			stack.push(node.getChildAt(i));
		return node;
	}
}
