package com.brarofen.satellite.utils;

import android.util.SparseBooleanArray;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Timber
{
    /**
     * Log a message with optional format args to all planted trees.
     */
    public static void log(String message, Object... args)
    {
        forest.log(message, args);
    }

    /** A {@link Tree Tree} that ignores all messages. */
    public static class HollowTree implements Tree
    {
        @Override
        public final void log(String message, Object... args)
        {}
    }

    public static interface TaggedTree extends Tree
    {
    }

    public static class CrashReportingTree extends HollowTree
    {
    }

    /**
     * A facade for handling logging calls. Install instances via {@link Timber#plant}.
     */
    public static interface Tree
    {
        void log(String message, Object... args);
    }

    /**
     * CopyOnWriteArrayList lets the forest iterate over the trees while plant adds to the list
     * concurrently.
     */
    final static List<Tree> trees = new CopyOnWriteArrayList<Tree>();
    final static SparseBooleanArray taggedTrees = new SparseBooleanArray();

    private final static Tree forest = new Tree()
    {
        /** Dispatches the message to every planted tree. */
        @Override
        public final void log(String message, Object... args)
        {
            for (Tree tree : trees)
                tree.log(message, args);
        }
    };

    /** Add a new logging tree. */
    public static void plant(CrashReportingTree tree)
    {
        // CrashReportingTree does not implement TaggedTree, so only subclasses that also implement
        // it get marked.
        if (tree instanceof TaggedTree)
        {
            // size() is read before the add, so it is the index the new tree will occupy in trees.
            taggedTrees.append(trees.size(), true);
        }
        trees.add(tree);
    }
}
