/*
 * Leaf node holding a string plus a priority node. withNode returns a new node with a different
 * priority, and equality and hashCode combine the value with the priority.
 */
package node;

import t5.ValidationUtils;

public class StringNode extends LeafNode<StringNode> {

  private final String value;

  public StringNode(String value, Node priorityNode) {
    super(priorityNode);
    this.value = value;
  }

  @Override
  protected int compareValue(StringNode other) {
    // String leaves are ordered by String.compareTo on UTF-16 code units, so "B" sorts before "a".
    return value.compareTo(other.value);
  }

  @Override
  public StringNode withNode(Node priorityNode) {
    return new StringNode(value, priorityNode);
  }

  @Override
  public boolean equals(Object other) {
    if (!(other instanceof StringNode)) {
      return false;
    }
    StringNode otherStringNode = (StringNode) other;
    return value.equals(otherStringNode.value) && priority.equals(otherStringNode.priority);
  }

  @Override
  public Object getValue() {
    return value;
  }

  @Override
  public int hashCode() {
    return value.hashCode() + priority.hashCode();
  }

  @Override
  public String hashString(HashVersion hashVersion) {
    // V1 appends the raw value after the priority hash, while V2 first passes it through
    // ValidationUtils.toHashV2String. Any other version falls out of the switch to the exception.
    switch (hashVersion) {
      case V1:
        return getPriorityHash(hashVersion) + "string:" + value;
      case V2:
        return getPriorityHash(hashVersion) + "string:" + ValidationUtils.toHashV2String(value);
    }
    throw new IllegalArgumentException("Invalid hash version for string node: " + hashVersion);
  }

  @Override
  protected LeafType getNodeType() {
    return LeafType.String;
  }
}
