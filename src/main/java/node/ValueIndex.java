/*
 * Singleton index that orders named nodes by their node values and falls back to the child name
 * when values compare equal. It applies to every node.
 */
package node;

public class ValueIndex extends Index {

  private static final ValueIndex instance = new ValueIndex();

  private ValueIndex() {}

  public static ValueIndex getInstance() {
    return instance;
  }

  @Override
  public String getName() {
    return ".value";
  }

  @Override
  public boolean isDefinedFor(Node node) {
    return true;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof ValueIndex;
  }
  @Override
  public NamedNode createNamedNode(ChildKey name, Node node) {
    return new NamedNode(name, node);
  }

  @Override
  public NamedNode createMinNode() {
    return new NamedNode(ChildKey.getMinName(), Node.MIN_NODE);
  }

  @Override
  public int hashCode() {
    // The constant hash stays consistent with equals, which treats every ValueIndex as equal.
    return 4;
  }

  @Override
  public int compare(NamedNode one, NamedNode two) {
    int indexCmp = one.getNode().compareTo(two.getNode());
    if (indexCmp == 0) {
      return one.getName().compareTo(two.getName());
    } else {
      return indexCmp;
    }
  }

  @Override
  public String toString() {
    return "ValueIndex";
  }
}
