/*
 * Stand-in for the NGA ad SDK: a loaded ad.
 */
package cn.sirius.nga.properties;

public interface NGAdController {
}
