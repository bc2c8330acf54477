package node;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import o5.RangeSpec;
import t5.ValidationUtils;

/**
 * Merges the part of a snapshot that lies after optExclusiveStart and up to and including
 * optInclusiveEnd into a node, and returns the new node.
 *
 * <p>If optExclusiveStart is not set, the range is open at the start. If optInclusiveEnd is not
 * set, the range is open at the end.
 */
public class RangeMerge {
  private final q5.Path optExclusiveStart;
  private final q5.Path optInclusiveEnd;
  private final Node snap;

  public RangeMerge(RangeSpec spec) {
    List<String> start = spec.getOptExclusiveStart();
    optExclusiveStart = start != null ? new q5.Path(start) : null;
    List<String> end = spec.getOptInclusiveEnd();
    optInclusiveEnd = end != null ? new q5.Path(end) : null;
    snap = NodeBuilder.fromObject(spec.getSnap());
  }

  /**
   * Walks node and other side by side from parent and returns node with every path inside the
   * range taken from other. Subtrees that do not change come back as the same instance.
   */
  private Node mergeRange(q5.Path parent, Node node, Node other) {
    // A missing start counts as lying before every path, and a missing end counts as lying after
    // every path.
    int cmpExcStart = optExclusiveStart == null ? 1 : parent.compareTo(optExclusiveStart);
    int cmpIncEnd = optInclusiveEnd == null ? -1 : parent.compareTo(optInclusiveEnd);

    boolean startInNode = (optExclusiveStart != null && parent.contains(optExclusiveStart));
    boolean endInNode = (optInclusiveEnd != null && parent.contains(optInclusiveEnd));

    // This subtree is past the start and before the end, with no end bound below it, so other
    // replaces it wholesale.
    if (cmpExcStart > 0 && cmpIncEnd < 0 && !endInNode) {
      return other;
    } else if (cmpExcStart > 0 && endInNode && other.isLeafNode()) {
      return other;
    } else if (cmpExcStart > 0 && cmpIncEnd == 0) {
      ValidationUtils.hardAssert(endInNode);
      ValidationUtils.hardAssert(!other.isLeafNode());
      // The range ends exactly at this path; a leaf node becomes empty
      if (node.isLeafNode()) {
        return EmptyNode.empty();
      } else {
        return node;
      }
    } else if (!startInNode && !endInNode) {
      ValidationUtils.hardAssert(cmpIncEnd > 0 || cmpExcStart <= 0);
      return node;
    } else {
      // A range might lend us to remove or add a child to the node.
      // In this case, we calculate the result by iterating over all possible children.
      Set<ChildKey> children = new HashSet<>();

      for (NamedNode child : node) {
        children.add(child.getName());
      }

      for (NamedNode child : other) {
        children.add(child.getName());
      }
      // The extra slot leaves room for the priority key.
      List<ChildKey> cl = new ArrayList<>(children.size() + 1);
      cl.addAll(children);
      // The priority key is visited as well, so a priority that differs between node and other is
      // merged like a child.
      if (!other.getPriority().isEmpty() || !node.getPriority().isEmpty()) {
        cl.add(ChildKey.getPriorityKey());
      }

      Node result = node;
      for (ChildKey key : cl) {
        Node oldValue = node.getImmediateChild(key);
        Node newValue =
            mergeRange(
                parent.child(key), node.getImmediateChild(key), other.getImmediateChild(key));

        // This is a reference comparison: updateImmediateChild runs only when the recursion
        // returned a different instance.
        if (newValue != oldValue) {
          result = result.updateImmediateChild(key, newValue);
        }
      }
      return result;
    }
  }

  public Node merge(Node node) {
    // The recursion starts at the root path, using the snapshot from the spec as other.
    return mergeRange(q5.Path.getEmptyPath(), node, snap);
  }
  @Override
  public String toString() {
    return "RangeMerge{"
        + "optExclusiveStart="
        + optExclusiveStart
        + ", optInclusiveEnd="
        + optInclusiveEnd
        + ", snap="
        + snap
        + '}';
  }
}
