// Stand-in for Epic Fight's Joint: a named joint of an armature.
package yesman.epicfight.api.animation;

public record Joint(String name) {
}
