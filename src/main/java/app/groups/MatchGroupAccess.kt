package app.groups

/**
 * Returns the group with the specified [name]; throws if named groups are not supported.
 */
@SinceKotlin("1.2")
public operator fun MatchGroupCollection.get(name: String): MatchGroup? {
    // Support depends only on this cast. Any collection not implementing MatchNamedGroupCollection
    // throws, whatever the name.
    val namedGroups = this as? MatchNamedGroupCollection
        ?: throw UnsupportedOperationException("Retrieving groups by name is not supported on this platform.")
    return namedGroups.get(name)
}
