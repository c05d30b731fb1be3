-- The app that the tests start: it keeps each event that the plug-ins send, as one line of text.
events = {}
local function record(event)
	local line = event.provider .. " " .. event.type .. " " .. event.status
	if event.info then line = line .. " " .. event.info end
	if event.state then line = line .. " " .. event.state end
	events[#events + 1] = line
end
Runtime:addEventListener("KidozEvent", record)
Runtime:addEventListener("UnityAdsEvent", record)
