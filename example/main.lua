-- A short Lua app that uses the three plug-ins as a game would. Start it with the README's command.
local kidoz = require("plugin.bubadu.lib_ads.kidoz")
local unityads = require("plugin.bubadu.lib_ads.unityads")
local firebase = require("plugin.firebaseAnalytics")

local function describe(event)
	local keys = {}
	for k in pairs(event) do keys[#keys + 1] = k end
	table.sort(keys)
	local parts = {}
	for _, k in ipairs(keys) do parts[#parts + 1] = k .. "=" .. tostring(event[k]) end
	return table.concat(parts, " ")
end

-- Kidoz: an ad is shown as soon as it is loaded; show uses it up.
Runtime:addEventListener("KidozEvent", function(event)
	print("KidozEvent: " .. describe(event))
	if event.status == "loaded" then
		if event.type == "interstitial" then
			print("kidoz show_interstitial:", kidoz.show_interstitial())
		else
			print("kidoz show_video:", kidoz.show_video())
		end
	end
end)

-- Unity Ads: each kind is shown once, when its placement is loaded.
local shown = {}
Runtime:addEventListener("UnityAdsEvent", function(event)
	print("UnityAdsEvent: " .. describe(event))
	if event.status == "loaded" and not shown[event.type] then
		shown[event.type] = true
		if event.type == "interstitial" then
			print("unityads is_skippable_video_loaded:", unityads.is_skippable_video_loaded("video"))
			print("unityads show_skippable_video:", unityads.show_skippable_video("video"))
		else
			print("unityads is_video_loaded:", unityads.is_video_loaded("rewardedVideo"))
			print("unityads show_video:", unityads.show_video("rewardedVideo"))
		end
	end
end)

kidoz.SetDebugMode(false)
kidoz.setLoggingEnabled(true)
print("kidoz init:", kidoz.init("demo-app-id", "demo-token"))
print("kidoz load_panel:", kidoz.load_panel("top", "right"))
print("kidoz show_panel:", kidoz.show_panel(true))
print("kidoz hide_panel:", kidoz.hide_panel())
print("kidoz is_interstitial_loaded:", kidoz.is_interstitial_loaded())
print("kidoz load_interstitial:", kidoz.load_interstitial())
print("kidoz is_video_loaded:", kidoz.is_video_loaded())
print("kidoz load_video:", kidoz.load_video())

unityads.SetDebugMode(false)
print("unityads init:", unityads.init("demo-game-id", true, true, true))
print("unityads load_skippable_video:", unityads.load_skippable_video("video"))
print("unityads load_video:", unityads.load_video("rewardedVideo"))

firebase.SetDebugMode(false)
print("firebase init:", firebase.init())
firebase.LogEvent("level_up", { level = 3, character = "fox", bonus = true, score = 12.5 })
firebase.LogEvent_typed("purchase", {
	item = { kind = "string", value = "sword" },
	count = { kind = "integer", value = 2 },
	price = { kind = "double", value = 1.99 },
	gift = { kind = "boolean", value = false },
})
firebase.SetUserProperties("favourite_food", "pizza")
firebase.LogScreen("menu")
firebase.LogError("the shop failed to open")
firebase.SetMessage("player opened the shop")
firebase.SetKeyValue("coins", 120)
firebase.SetDebugMode(true)
print("firebase testForcedCrash:", pcall(firebase.testForcedCrash))
firebase.SetDebugMode(false)
